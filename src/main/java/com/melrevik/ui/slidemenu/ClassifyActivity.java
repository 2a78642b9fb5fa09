/*
 * Shows one of four fragments, chosen by the launching intent's action: game booking for a topic
 * id, APK file management, point mall or video clean. onCreate sets the immersive flags from the
 * action before the base class is created, then handleIntent adds the matching fragment to the
 * container. The activity also takes the booking and APK fragments' callbacks: a back request goes
 * through onBackPressed, and a clean request swaps in the APK clean fragment.
 */
package com.melrevik.ui.slidemenu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.gamebooking.GameBookingFragment;
import com.melrevik.ui.home.StatusBarUtil;
import com.melrevik.ui.manager.ApkCleanFragment2;
import com.melrevik.ui.manager.ApkManageFragment;
import com.melrevik.ui.usercenter.view.fragment.PointWallFragment;
import com.melrevik.ui.videoclean.view.VideoCleanFragment;
import com.rendador.EmptyStub;

import de.greenrobot.event.EventBus;

public class ClassifyActivity extends ImmersiveActivity implements GameBookingFragment.BookingCallback, ApkManageFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState!= null){
            // Dropping the saved fragment state stops the support fragment manager from restoring
            // old fragments, so the fragment that handleIntent adds after a recreate is not
            // stacked on a restored copy.
            savedInstanceState.remove("android:support:fragments");
        }
        Intent intent = super.getIntent();
        if (intent == null) {
            super.finish();
            return;
        }
        String action = intent.getAction();
        // Immersive mode is off for the APK files, game booking and video clean actions, and on
        // for every other action, including the point mall. Both flags are set before
        // super.onCreate runs.
        mImmersiveMode = !"show_apk_files".equals(action)&&!"show_game_booking_page".equals(action) && !"show_video_clean".equals(action);
        mRealImmersiveMode = mImmersiveMode;
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_classify);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("show_game_booking_page".equals(action)) {
            // Integer.MIN_VALUE marks a missing topic_id, and then no fragment is added.
            int topicId = intent.getIntExtra("topic_id", Integer.MIN_VALUE);
            if (topicId != Integer.MIN_VALUE) {
                StatusBarUtil.setFullScreenLayout(this, true);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentContainer, GameBookingFragment.newInstance(topicId))
                        .commit();
            }
        } else if ("show_apk_files".equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtil.setFullScreenLayout(this, true);
                StatusBarUtil.setStatusBarDarkMode(this, false);
            }
            ApkManageFragment fragment = ApkManageFragment.resetViews();
            super.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        } else if ("show_point_mall".equals(action)) {
            PointWallFragment fragment = PointWallFragment.newInstance();
            super.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        } else if ("show_video_clean".equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtil.setFullScreenLayout(this, true);
                StatusBarUtil.setStatusBarDarkMode(this, false);
            }
            super.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, VideoCleanFragment.newInstance()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after every back press, including those forwarded from onBack.
        EventBus.getDefault().post(new EmptyStub());
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onStartClean() {
        // replace removes whatever fragment the container holds. commitAllowingStateLoss lets this
        // run after state has been saved, but the change may then be lost if the activity is
        // restored.
        super.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, ApkCleanFragment2.resetViews())
                .commitAllowingStateLoss();
    }
}
