/*
 * Hosts a category pager under a title bar, passing every launch extra straight through to the
 * pager fragment; nothing is set up when the intent is missing.
 */
package com.melrevik.ui.applist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.home.common.ClassifyViewPagerFragment;
import com.melrevik.ui.widget.TitleBar;

public class ClassifyListActivity extends ImmersiveActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            setContentView(R.layout.activity_classifytag_app_list_new);
            String stringExtra = intent.getStringExtra("categoryname");
            ((TitleBar) findViewById(R.id.titlebar)).setTitle(TextUtils.isEmpty(stringExtra) ? "" : stringExtra);
            ClassifyViewPagerFragment classifyViewPagerFragment = new ClassifyViewPagerFragment();
            // The pager gets the intent's whole extras bundle, so it reads its own keys from
            // there.
            classifyViewPagerFragment.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, classifyViewPagerFragment).commitAllowingStateLoss();
        }
    }
}
