/*
 * Holds a Bundle and the key string "show_classify" as public fields.
 */
package com.melrevik.ui.home.recommend;

import android.os.Bundle;

public class ClassifyArgs {
    public Bundle bundle;
    public String showClassifyKey="show_classify";
}
