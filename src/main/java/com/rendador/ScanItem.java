/*
 * Holds one scan result with its selection, enabled and duplicate flags.
 */
package com.rendador;

public class ScanItem {
    public ScanItemInfo info;

    public int fileType;
    public boolean selected;
    public boolean enabled = true;

    public int status = 2;
    public boolean duplicate = false;
}
