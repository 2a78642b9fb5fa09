/*
 * Holds a tag label with selected and enabled flags, both initially false.
 */
package com.rendador;

public class AppTag {
    public String label;
    public boolean selected = false;
    public boolean enabled = false;
}
