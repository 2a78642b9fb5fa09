/*
 * List entry grouping child ListItems under a title and subtitle, with an expanded flag.
 */
package com.rendador;

import java.util.List;

public class GroupItem extends ListItem {

    public String title2;
    public String subtitle;
    public List<ListItem> children;
    public boolean expanded;

}
