/*
 * Hosts one bridged web fragment chosen by the intent: key_webview_type 1 gives
 * BridgeWebAdFragment and any other value the topic fragment, with all intent extras as its
 * arguments. Back presses and activity results reach that fragment through a shared tag, and
 * finish reports a residence statistic for very short visits.
 */
package com.melrevik.ui.base.activity.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.base.activity.ImmersiveActivity;

public class BridgeWebAppActivity extends ImmersiveActivity {

    private int topicId;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_topic);
        // On recreation the fragment manager restores the existing fragment. Nothing is added
        // again; topicId is read again below.
        if (savedInstanceState == null) {
            Fragment fragment = null;

            Intent intent = getIntent();

            if (intent != null) {
                if (intent.getIntExtra("key_webview_type", 0) == 1) {
                    fragment = new BridgeWebAdFragment();
                }
            }

            if (fragment == null) {
                fragment = new BridgeWebTopicFragment();
            }

            if (intent != null) {
                topicId = intent.getIntExtra("topicId", -1);
                fragment.setArguments(intent.getExtras());
            }

            // Both fragment types are added under the same tag, which onBackPressed and
            // onActivityResult look up.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment, "BridgeWebAdFragment")
                    .commit();
        }
        if (savedInstanceState != null && getIntent() != null) {
            topicId = getIntent().getIntExtra("topicId", -1);
        }
        // Reset on every onCreate, including recreation, so the measured time restarts then.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("BridgeWebAdFragment");
        // The web fragment decides between going back and finishing; super.onBackPressed runs only
        // when no such fragment is found.
        if (fragment instanceof BaseBridgeWebFragment) {
            ((BaseBridgeWebFragment) fragment).goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("BridgeWebAdFragment");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        long current = System.currentTimeMillis();
        if (startTime > 0 && current > 0) {
            // Only stays of 100 ms or less are reported, with the milliseconds in the name:
            // topicId 5 and 80 ms gives zhuanti_residencetime_5_80. topicId is -1 without the
            // extra.
            int residenceTime = (int)(current - startTime);
            if (residenceTime <= 100) {
                StatisticReporter.report("zhuanti_residencetime_" + topicId + "_" + residenceTime);
            }
        }
        super.finish();
    }
}
