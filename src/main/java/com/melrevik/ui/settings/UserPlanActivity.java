package com.melrevik.ui.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;

/**
 * Explains the user experience improvement plan: which usage data the app reports and why.
 */
public class UserPlanActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.user_exp_imp_plan);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(18);
        content.addView(title);

        TextView text = new TextView(this);
        text.setText("为了不断改进产品，我们会收集匿名的使用统计信息，例如功能的使用次数、下载与安装的结果、"
                + "以及出错时的设备型号与系统版本。这些信息不包含您的个人身份信息，仅用于分析和改进产品体验。");
        text.setTextColor(Color.parseColor("#666666"));
        text.setTextSize(14);
        text.setLineSpacing(0, 1.3f);
        text.setPadding(0, padding, 0, 0);
        content.addView(text);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.addView(content);
        setContentView(scrollView);
    }
}
