/*
 * Single-button dialog that shows the check_app_signatures_install message, filled with the app
 * name from the intent's key.app.name extra. Pressing the button closes the dialog.
 */
package com.melrevik.os.download.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.base.activity.BaseActivity;

public class SignatureErrorDialogActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_title_text_single_button);
        Intent intent = getIntent();
        // With no intent or an empty name, the layout stays up unfilled and the button has no
        // listener. Only back then closes the dialog.
        if(intent == null) return;
        String appName = intent.getStringExtra("key.app.name");
        if(TextUtils.isEmpty(appName)) return;

        ((TextView) findViewById(R.id.dialog_title)).setText("提示");
        ((TextView) findViewById(R.id.dialog_message))
                        .setText(getString(R.string.check_app_signatures_install, appName));
        Button button = (Button) findViewById(R.id.dialog_btn0);
        button.setText("我知道了");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
