package com.rendador;

/**
 * A view whose current label can be read, such as a download button's state text.
 */
public interface ViewTextProvider {

    String getViewText();
}
