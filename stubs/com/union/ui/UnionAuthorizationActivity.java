package com.union.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the union sign-in SDK's authorization screen. The sign-in SDK is not part of this
 * build, so the screen closes at once, authorizing nothing.
 */
public class UnionAuthorizationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
