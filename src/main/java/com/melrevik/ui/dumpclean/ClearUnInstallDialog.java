package com.melrevik.ui.dumpclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.ui.dumpclean.main.SilverActivity;

/**
 * Dialog screen shown after an app was uninstalled: offers to clean the files it left behind,
 * which opens the junk clean. The optional "app_name" extra names the app.
 */
public class ClearUnInstallDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = getIntent() == null ? null : getIntent().getStringExtra("app_name");
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xffffffff);
        TextView message = new TextView(this);
        message.setText(TextUtils.isEmpty(appName) ? "检测到卸载残留文件，是否立即清理？"
                : appName + "已卸载，检测到残留文件，是否立即清理？");
        root.addView(message);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button clean = new Button(this);
        clean.setText("立即清理");
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClearUnInstallDialog.this, SilverActivity.class));
                finish();
            }
        });
        buttons.addView(clean, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
        setFinishOnTouchOutside(true);
    }
}
