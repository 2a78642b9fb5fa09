/*
 * A full-screen activity styled as a dialog that asks the user to grant a permission. Two static
 * starters schedule the launch one second later from the application context.
 * startNotificationTips also sets an action that forces the generic text. Without that action, the
 * text depends on task 1 from TaskManager: if that task exists, is unfinished and has positive
 * gold, a second layout shows the reward amount. The back key is swallowed, so only the button
 * closes it.
 */
package com.melrevik.ui.xingqiu.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.os.AppContext;
import com.melrevik.ui.base.activity.BaseActivity;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.melrevik.util.AppSettings2;
import com.rendador.AppStateChecker;
import com.rendador.TaskManager;

/**
 * 任务中心授权提示框
 */
public class AuthorityTipDialog extends BaseActivity{

    public static void start(){
        // new Handler() binds to the calling thread's Looper, so these starters must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent tipIntent = new Intent(AppContext.getContext(), AuthorityTipDialog.class);
                // NEW_TASK is required because the launch uses the application context, not an
                // activity.
                tipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(tipIntent);
            }
        }, 1000);

    }

    public static void startNotificationTips() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent tipIntent = new Intent(AppContext.getContext(), AuthorityTipDialog.class);
                // This action string is what onCreate compares to choose the notification text.
                tipIntent.setAction("access_notification_tips");
                tipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(tipIntent);
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_tip_dialog);

        // 弹框的动画样式
        Window window = getWindow();
        // MATCH_PARENT on both sides plus zero decor padding makes the window cover the whole
        // screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.pop_anim;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);

        // 授权提示框文案
        TextView tv = (TextView)findViewById(R.id.tv_title1);

        // 加载弹框的背景图片
        int width = AppStateChecker.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.guider_margin) * 2;
        // The GIF keeps a 3.5:1 ratio within the screen width minus both margins; for example, a
        // width of 1000 px gives 1000 / 3.5 = 285.7, truncated to 285.
        int height = Float.valueOf(width / 3.5f).intValue();
        GifView gifView = findViewById(R.id.gv_guider);
        gifView.setGifResource(R.drawable.jurisdiction_bg);
        ViewGroup.LayoutParams gvParams = gifView.getLayoutParams();
        gvParams.height = height;
        gifView.setLayoutParams(gvParams);

        // 判断显示开启通知的提醒
        String action = getIntent() == null ? "" : getIntent().getAction();
        // equals on the constant also handles a null action, which falls through to the task-based
        // branch.
        if("access_notification_tips".equals(action)){
            tv.setText(getString(R.string.authority_tip, getString(R.string.app_name_new_logo)));
        }else {
            // 判断授权任务是否显示提醒金额的开启授权弹框
            SingleTaskData task = TaskManager.getInstance().findTask(1);
            // The generic text is used when task 1 is absent, already finished or worth no gold.
            if(task == null || task.hasFinished() || task.taskGold <= 0){
                tv.setText(getString(R.string.authority_tip, getString(R.string.app_name_new_logo)));
            }else{
                tv.setVisibility(View.GONE);
                findViewById(R.id.ll_tip2).setVisibility(View.VISIBLE);
                TextView tv2 = findViewById(R.id.tv_title2);
                tv2.setText(getString(R.string.authority_tip, getString(R.string.app_name_new_logo)));
                TextView tv3 = findViewById(R.id.tv_tip2);
                tv3.setText(getString(R.string.authority_tip_gold, task.taskGold));
            }
        }

        // 授权提示框我知道, 点击关闭弹框
        CapsuleButton button = (CapsuleButton) findViewById(R.id.btn_know);
        // The alternate button style applies only when the feature flag is on.
        if(AppSettings2.isXingqiuEnabled()) {
            button.setStyle(106);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoFinishAnima(true);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键, 只能通过按钮关闭
    }
}
