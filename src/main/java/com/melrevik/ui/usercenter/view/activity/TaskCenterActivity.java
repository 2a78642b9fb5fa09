package com.melrevik.ui.usercenter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.usercenter.view.fragment.TaskCenterFragment;
import com.melrevik.ui.widget.TitleBar;
import com.rendador.AppComponent;
import com.rendador.DaggerTaskCenterComponent;
import com.rendador.Provider2;
import com.rendador.TaskCenterComponent;
import com.rendador.UserModule;

/**
 * Task center screen: hosts {@link TaskCenterFragment} and hands it its injection component
 * through {@link Provider2}.
 */
public class TaskCenterActivity extends ImmersiveActivity implements Provider2 {

    private TaskCenterComponent component;

    public static Intent newIntent(Context context) {
        return new Intent(context, TaskCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent appComponent = getApplicationComponent();
        if (appComponent != null) {
            component = DaggerTaskCenterComponent.builder()
                    .setApplicationComponent(appComponent)
                    .setActivityModule(getActivityModule())
                    .setUserModule(new UserModule("", "", ""))
                    .build();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("任务中心");
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), new TaskCenterFragment(), "task_center")
                .commitAllowingStateLoss();
    }

    /**
     * The task center component, or null without an app component.
     */
    @Override
    public Object get() {
        return component;
    }
}
