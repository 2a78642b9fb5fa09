/*
 * Shows one of four game list fragments under an optional title, chosen by a type string from the
 * launch intent. A missing type falls back to a default code, which routes to the general list, so
 * a fragment is always added. The click event name and source marker from the intent are appended
 * to the chosen fragment's arguments before it replaces the content container.
 */
package com.melrevik.ui.applist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.home.common.BookGameListFragment;
import com.melrevik.ui.home.common.LatestGameListFragment;
import com.melrevik.ui.home.common.VariableGameListFragment;
import com.melrevik.ui.home.common.WonderListFragment;
import com.melrevik.ui.widget.TitleBar;

public class WonderfulFoundActivity extends ImmersiveActivity {
    private int fromWhere = -1;
    private String midClickEvent = null;
    private String title = null;
    private String type = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            this.type = intent.getStringExtra("type");
            this.title = intent.getStringExtra("title");
            this.midClickEvent = intent.getStringExtra("mid_click_event");
            this.fromWhere = intent.getIntExtra("from_where", -1);
        }
        // Both a missing intent and a missing type extra end up here with the default type.
        if (this.type == null) {
            this.type = "az_jcfx";
        }
        setContentView(R.layout.wnderful_discovery);
        if (this.title != null) {
            ((TitleBar) findViewById(R.id.title_bar)).setTitle(this.title);
        }
        showFragment();
    }

    private void showFragment() {
        BaseFragment newInstance;
        // Three specific codes map to dedicated lists; anything else, including the default, goes
        // to the general list given that same type.
        if ("az_djyx".equals(this.type)) {
            newInstance = VariableGameListFragment.newInstance(this.type);
        } else if ("az_xpyx".equals(this.type)) {
            newInstance = LatestGameListFragment.newInstance(this.type);
        } else if ("az_xpyx_order".equals(this.type)) {
            newInstance = BookGameListFragment.newInstance(this.type);
        } else {
            newInstance = WonderListFragment.newInstance(this.type);
        }
        // Merge into the factory's arguments if it set any instead of discarding them.
        Bundle arguments = newInstance.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("mid_click_event", this.midClickEvent);
        arguments.putInt("from_where", this.fromWhere);
        newInstance.setArguments(arguments);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.content, newInstance);
        beginTransaction.commit();
    }
}
