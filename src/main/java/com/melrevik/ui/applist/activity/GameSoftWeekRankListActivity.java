/*
 * Shows a weekly ranking list for either games or software, chosen by the appType extra, under an
 * optional title. The layout is always set even without an intent, but the ranking fragment is
 * only added for the two known types, so any other value leaves the container empty.
 */
package com.melrevik.ui.applist.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.home.rank.GameSoftWeekRankListFragment;
import com.melrevik.ui.widget.TitleBar;

public class GameSoftWeekRankListActivity extends ImmersiveActivity {
    private String appType;
    /**
     * Stays -1 when the intent or its source extra is absent.
     */
    private int fromWhere = -1;
    private String rankTitle = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            this.appType = intent.getStringExtra("appType");
            this.rankTitle = intent.getStringExtra("rankTitle");
            this.fromWhere = intent.getIntExtra("from_where", -1);
        }
        setContentView(R.layout.more_rank_activity);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (this.rankTitle != null) {
            titleBar.setTitle(this.rankTitle);
        }
        showRankFragment();
    }

    private void showRankFragment() {
        GameSoftWeekRankListFragment newInstance2;
        // Each type gets its own pair of click and download event prefixes; the zero argument is
        // the same for both.
        if ("game".equals(this.appType)) {
            newInstance2 = GameSoftWeekRankListFragment.newInstance2(this.appType, 0, "ranking_gameweek_click_", "ranking_gameweek_download_");
        } else if ("soft".equals(this.appType)) {
            newInstance2 = GameSoftWeekRankListFragment.newInstance2(this.appType, 0, "ranking_softweek_click_", "ranking_softweek_download_");
        } else {
            newInstance2 = null;
        }
        if (newInstance2 != null) {
            // Keep the factory's arguments and only add the source marker to them.
            Bundle arguments = newInstance2.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putInt("from_where", this.fromWhere);
            newInstance2.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.more_rank_content, newInstance2).commitAllowingStateLoss();
        }
    }
}
