/*
 * About screen that shows the app version and a colored office-site link, and handles taps on four
 * views. The site opens in an external viewer, and the license and privacy entries open their own
 * screens. Logo taps only advance a counter that wraps back to zero.
 */
package com.melrevik.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.settings.LicenseActivity;
import com.rendador.ChannelUtil;
import com.zendevan.activity.PrivacyProlicyActivity;

/**
 * 关于中心页面
 */
public class AboutActivity extends ImmersiveActivity implements View.OnClickListener{

    private String officeUrl = "http://site.example";
    /**
     * Counts logo taps. It runs from 1 to 5, and the sixth tap sets it back to 0.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initVersionInfo();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clickCount = 0;
    }

    private void initVersionInfo() {
        TextView version_info = (TextView)findViewById(R.id.version_info);
        TextView version_office = (TextView)findViewById(R.id.office_site);
        int mainColor = getResources().getColor(R.color.main_blue);
        SpannableStringBuilder sb = new SpannableStringBuilder(officeUrl);
        // The span covers the whole URL, from 0 to its length, so the site text is drawn in
        // main_blue. It is appended after any text the layout already holds.
        sb.setSpan(new ForegroundColorSpan(mainColor), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        version_office.append(sb);
        // Also appended, so the fixed version prefix and the version name from ChannelUtil follow
        // any label text set in the layout.
        version_info.append("版本号:v" + ChannelUtil.getVersionName(getApplicationContext()));
    }

    private void bindClickListeners() {
        findViewById(R.id.go_to_office).setOnClickListener(this);
        findViewById(R.id.go_to_use_license_agreement).setOnClickListener(this);
        findViewById(R.id.layout_secret_policy).setOnClickListener(this);
        findViewById(R.id.iv_about_logo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_to_office) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW with the site URL lets whichever app handles that link open it. NEW_TASK
            // starts it in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(officeUrl));
            startActivity(intent);
        } else if (id == R.id.go_to_use_license_agreement) {
            startActivity(new Intent(AboutActivity.this, LicenseActivity.class));
        } else if (id == R.id.layout_secret_policy) {
            PrivacyProlicyActivity.launchPrivacyStatement(AboutActivity.this);
        } else if (id == R.id.iv_about_logo) {
            clickCount++;
            if (clickCount == 6) {
                clickCount = 0;
            }
        }
    }
}
