package com.melrevik.ui.usercenter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrevik.R;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.search.view.activity.CleanSearchActivity;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.ui.usercenter.model.TaskModel;
import com.melrevik.ui.usercenter.view.fragment.TaskCenterFragment;
import com.melrevik.ui.widget.TitleBar;
import com.rendador.AppComponent;
import com.rendador.DaggerTaskCenterComponent;
import com.rendador.Provider2;
import com.rendador.TaskCenterComponent;
import com.rendador.UserModule;
import com.zendevan.UserSdk;

/**
 * Task center screen: hosts {@link TaskCenterFragment} and hands it its injection component
 * through {@link Provider2}; a task's button opens the screen where the task is done.
 */
public class TaskCenterActivity extends ImmersiveActivity implements Provider2,
        TaskCenterFragment.TaskClickListener {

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
        container.setId(R.id.fragmentContainer);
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

    /**
     * Opens the screen of the task: search, the recommend list for installs, the offer wall, the
     * QQ, WeChat and APK cleans, the phone binding for an account without a phone; signed out,
     * the sign-in. Checking in and the bind-phone task of a bound phone run in the fragment itself.
     */
    @Override
    public void onTaskClick(TaskModel task) {
        if (task == null || task.finished) {
            return;
        }
        if (!Account.getExistedInstance().isLocalAccountLogin(this)) {
            // Points count for an account only: signing in comes first, as in the drawer.
            UserCenterManager.getInstance().showUnionLogin(this, false);
            return;
        }
        Intent intent = null;
        switch (task.id) {
            case 10000:
                if (!Account.getExistedInstance().hasPhone(this)) {
                    UserSdk.getInstance().openLoginFlow(this);
                }
                break;
            case 10002:
                intent = new Intent(this, CleanSearchActivity.class);
                break;
            case 10006:
                HomeTabLauncher.startHomeTab(this, new Intent());
                break;
            case 10008:
            case 10014:
                intent = new Intent(this, ClassifyActivity.class).setAction("show_point_mall");
                break;
            case 10010:
                intent = new Intent(this, TencentCleanActivity.class).setAction("clean_qq");
                break;
            case 10011:
                intent = new Intent(this, TencentCleanActivity.class).setAction("clean_wechat");
                break;
            case 10013:
                intent = new Intent(this, ClassifyActivity.class).setAction("show_apk_files");
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
