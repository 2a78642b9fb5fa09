/*
 * List entry holding a label, its keyword strings and a level.
 */
package com.rendador;

import java.util.List;

public class KeywordItem extends ListItem {
    public String label; //标签.
    public List<String> keywords; // 关键字.
    public Integer level;
}
