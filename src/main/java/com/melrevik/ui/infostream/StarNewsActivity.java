/*
 * Screen that hosts the star news fragment supplied by StarNewsManager inside the activity's
 * content container. The fragment is fetched once per instance and added only when it is not
 * already attached; if the manager returns null, the screen stays empty.
 */
package com.melrevik.ui.infostream;

import android.os.Bundle;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.rendador.StarNewsManager;
import com.starnews2345.api.StarNewsFragment;

public class StarNewsActivity extends ImmersiveActivity {
    private StarNewsFragment starNewsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_news);
        addStarNewsFragment();
    }

    private void addStarNewsFragment() {
        if (starNewsFragment == null) {
            starNewsFragment = StarNewsManager.getNewsFragment();
        }
        if (starNewsFragment != null && !starNewsFragment.isAdded()) {
            addFragment(R.id.content, starNewsFragment);
        }
    }
}
