/*
 * Plain data holder for a configurable item, with a name, label, hidden, locked and multiple
 * flags, a values array, and left and right DialogInfo children.
 */
package com.rendador;

import android.text.TextUtils;

public class ConfigItem {

    public String name;

    public DialogInfo leftChild;

    public DialogInfo rightChild;

    public String label;

    public boolean isHidden;

    public boolean isLocked;

    public String[] values;

    public boolean isMultiple;

    /**
     * Prefers a non-empty values array, then falls back to a one-element array of name. For
     * example, with empty values and name "x" it returns {"x"}. It gives null when both are empty.
     */
    public String[] getValues() {
        if (values != null && values.length > 0) {
            return values;
        }

        if (!TextUtils.isEmpty(name)) {
            return new String[]{name};
        }

        return null;
    }

}
