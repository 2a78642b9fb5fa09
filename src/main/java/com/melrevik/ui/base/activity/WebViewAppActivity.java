/*
 * Hosts a web fragment chosen by the intent and passes back presses and activity results to it. On
 * first creation the key_webview_type extra picks the fragment class. The fragment receives the
 * intent's extras as arguments and is added under a fixed tag, which lets later calls find it
 * again, including after recreation. finish also records how long the screen stayed open.
 */
package com.melrevik.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.infostream.fragment.TaoBaoCPCWebViewAdFragment;
import com.melrevik.ui.infostream.fragment.WebViewAdFragment;
import com.melrevik.ui.topic.WebViewTopicFragment;

public class WebViewAppActivity extends ImmersiveActivity {

    private static final String TOPIC_FRAGMENT_TAG = "webviewFragment";

    private long startTime;
    private int topicId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_topic);

        // On recreation the fragment manager restores the fragment under the same tag, so adding
        // it again would put a second one in the container.
        if (savedInstanceState == null) {
            Fragment webViewFragment = null;
            Intent intent = getIntent();
            if(intent != null)
            {
                // Type 1 or 2 selects one of the two ad fragments; 0, a missing extra or any other
                // value falls through to WebViewTopicFragment.
                if(intent.getIntExtra("key_webview_type", 0)== 1)
                {
                    webViewFragment = new WebViewAdFragment();
                }else if(intent.getIntExtra("key_webview_type", 0)== 2)
                {
                    webViewFragment = new TaoBaoCPCWebViewAdFragment();

                }
            }
            if(webViewFragment == null)
            {
                //默认使用webViewFragment
                webViewFragment = new WebViewTopicFragment();

            }
            if (intent != null) {
                topicId = intent.getIntExtra("topicId", -1);
                webViewFragment.setArguments(intent.getExtras());
            }
            getSupportFragmentManager().beginTransaction().add(R.id.content, webViewFragment, TOPIC_FRAGMENT_TAG).commit();
        }

        // On recreation topicId is read from the intent here, because the field itself isn't
        // saved.
        if (savedInstanceState != null && getIntent() != null) {
            topicId = getIntent().getIntExtra("topicId", -1);
        }

        startTime = System.currentTimeMillis();
    }

    @Override public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(TOPIC_FRAGMENT_TAG);
        if (f instanceof BackPressHandler) {
            // The fragment gets the first chance; the default back handling runs only when it
            // returns false.
            boolean handled = ((BackPressHandler) f).handleBackPress();
            if (!handled) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment f = getSupportFragmentManager().findFragmentByTag(TOPIC_FRAGMENT_TAG);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void finish() {
        long endTime = System.currentTimeMillis();
        if (startTime > 0 && endTime > 0) {
            int duration = (int) (endTime - startTime);
            // Only stays of 100 ms or less are reported. Example: topicId 7 and a stay of 80 ms
            // send zhuanti_residencetime_7_80.
            if (duration <= 100) {
                StatisticReporter.onEvent("zhuanti_residencetime_"+topicId+"_"+duration);
            }
        }

        super.finish();
    }
}
