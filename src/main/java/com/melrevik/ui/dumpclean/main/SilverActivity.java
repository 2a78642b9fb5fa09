package com.melrevik.ui.dumpclean.main;

import android.os.Bundle;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.dumpclean.GCInfoStreamListFragment;
import com.rendador.ScanManager;

/**
 * Junk clean screen: shows the clean result page with the size the last clean freed and the
 * recommended tools.
 */
public class SilverActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        if (savedInstanceState == null) {
            long cleanedSize = ScanManager.getInstance().getCleanedSize();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, GCInfoStreamListFragment.newInstance("clean_result", cleanedSize))
                    .commit();
        }
    }
}
