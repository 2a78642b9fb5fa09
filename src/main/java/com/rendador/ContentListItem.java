/*
 * List entry that adds one ScanItemInfo to the base ListItem fields.
 */
package com.rendador;

public class ContentListItem extends ListItem {
    public ScanItemInfo content;

}
