/*
 * Hosts the game task detail screen: it sets the title bar text from the "key_soft_title" extra
 * and, on first creation, passes every intent extra to a GameTaskDetailFragment placed in
 * R.id.content.
 */
package com.melrevik.ui.xingqiu.view;

import android.content.Intent;
import android.os.Bundle;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.widget.TitleBar;

public class GameTaskDetailActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_task_detail);
        Intent oIntent = getIntent();
        if (oIntent == null) {
            finish();
            return;
        }
        TitleBar titleBar=(TitleBar)findViewById(R.id.title_bar_layout);
        titleBar.setTitle(oIntent.getStringExtra("key_soft_title"));
        // On recreation the fragment manager restores the fragment itself, so adding it only when
        // there is no saved state keeps a second copy from stacking on top.
        if (savedInstanceState == null) {
            Bundle oBundle = oIntent.getExtras();
            // Without extras the fragment would have no soft id or task item to show.
            if (oBundle == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, GameTaskDetailFragment.newInstance(oBundle))
                    .commit();
        }
    }
}
