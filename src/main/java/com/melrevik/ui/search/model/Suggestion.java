/*
 * Holds one suggestion text in a public field kept from shrinking.
 */
package com.melrevik.ui.search.model;

import android.support.annotation.Keep;

public class Suggestion {
    @Keep
    public String item;
}
