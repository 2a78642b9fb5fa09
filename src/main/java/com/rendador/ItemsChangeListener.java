/*
 * Callback that passes the old and new ConfigItem selections, plus a flag marking the primary
 * selection.
 */
package com.rendador;

public interface ItemsChangeListener {

    void onSelectionChanged(ConfigItem[] oldSelection, ConfigItem[] newSelection, boolean isPrimary);

}
