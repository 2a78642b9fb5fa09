/*
 * List entry with url, name, index and tags; description starts as an empty string, not null.
 */
package com.rendador;

import java.util.ArrayList;

public class TaggedItem extends ListItem{

    public String url;
    public String name;
    public int index;
    public ArrayList<String> tags; //标签
    public String description = ""; //描述

}
