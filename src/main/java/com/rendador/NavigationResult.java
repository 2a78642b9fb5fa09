package com.rendador;

import android.content.Intent;

/**
 * Where a tapped item leads: the intent that opens its page.
 */
public class NavigationResult {
    private Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
