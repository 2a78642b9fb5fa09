/*
 * Callback that passes the old and new string selections.
 */
package com.rendador;

public interface StringsChangeListener {

    void onStringsChanged(String[] oldSelection, String[] newSelection);

}
