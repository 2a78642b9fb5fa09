package com.melrevik.ui.recall.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.dumpclean.main.SilverActivity;
import com.melrevik.ui.manager.UpdateAppActivity;
import com.melrevik.ui.xingqiu.view.XQTaskActivity;
import com.melrevik.util.AppSettings2;

/**
 * Recall prompt shown over other apps to bring the user back: "key_recall_type" 1 reminds to
 * clean junk, 2 to finish the coin tasks, 3 that apps can be updated ("key_upgrade_num" of them).
 * The action opens the matching screen; showing the prompt marks the recall as shown.
 */
public class UserRecallActivity extends Activity {

    private int recallType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        recallType = intent == null ? 0 : intent.getIntExtra("key_recall_type", 0);
        String message;
        switch (recallType) {
            case 1:
                message = "手机垃圾较多，快去清理吧";
                break;
            case 2:
                message = "今天的金币任务还没做完，快去领取吧";
                break;
            case 3:
                message = getString(R.string.user_recall_upgrade_desktop_title,
                        intent.getIntExtra("key_upgrade_num", 0));
                break;
            default:
                finish();
                return;
        }
        AppSettings2.markRecallShown(recallType);

        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xffffffff);
        TextView messageView = new TextView(this);
        messageView.setText(message);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button close = new Button(this);
        close.setText("稍后");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttons.addView(close, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button open = new Button(this);
        open.setText("立即查看");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTarget();
                finish();
            }
        });
        buttons.addView(open, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private void openTarget() {
        Class<?> target;
        if (recallType == 1) {
            target = SilverActivity.class;
        } else if (recallType == 2) {
            target = XQTaskActivity.class;
        } else {
            target = UpdateAppActivity.class;
        }
        startActivity(new Intent(this, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
