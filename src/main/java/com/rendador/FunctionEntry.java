/*
 * Mutable description of one function entry, holding its target, icon, extras and texts. bindInfo
 * copies the title and description from a FunctionInfo and returns this for chaining.
 */
package com.rendador;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.melrevik.data.model.FunctionInfo;

public class FunctionEntry {
    public String name;
    public String action;
    public Class<?> targetClass;
    public Uri iconUri;
    public Drawable icon;

    public int sortOrder=86;
    public Bundle extras;
    public CharSequence title;
    public CharSequence description;
    public int requestCode = -1;
    public String key;

    public FunctionEntry bindInfo(@NonNull FunctionInfo info) {
        // @NonNull is not enforced at runtime, so a null info leaves the current title and
        // description unchanged.
        if (info != null) {
            this.title = info.title;
            this.description = info.desc;
        }
        return this;
    }

}
