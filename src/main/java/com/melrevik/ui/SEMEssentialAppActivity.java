/*
 * Full-screen, title-less container activity whose content is one fragment that AdConfig adds into
 * fl_sem_essential_app. The back key is ignored, and finishing plays the pop-in and pop-out
 * transitions.
 */
package com.melrevik.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.melrevik.R;
import com.melrevik.ui.base.activity.BaseActivity;
import com.melrevik.util.AdConfig;
import com.galdetix.magician.api.RCompat;

/**
 *
 * SEM必备应用列表页面容器
 */
public class SEMEssentialAppActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base class's
        // onCreate runs.
        noFinishAnima = true;
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_sem_essential_app);

        AdConfig.addSemEssentialAppFragment(getSupportFragmentManager(), R.id.fl_sem_essential_app);

    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after finish so the pop animations replace the
        // default exit transition. Both resource ids are passed through RCompat.getHostIdentifier
        // first.
        overridePendingTransition(RCompat.getHostIdentifier(this, R.anim.anim_pop_in), RCompat.getHostIdentifier(this, R.anim.anim_pop_out));
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
