/*
 * Holds a URL with a loaded flag that is false until set.
 */
package com.rendador;

public class PendingInfo {
    public boolean loaded;
    public String url;
}
