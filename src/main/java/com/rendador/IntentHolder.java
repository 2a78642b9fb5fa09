/*
 * Mutable holder that pairs an Intent with an enabled flag starting at true.
 */
package com.rendador;

import android.content.Intent;

public class IntentHolder {

    public Intent intent;

    public boolean enabled = true;
}
