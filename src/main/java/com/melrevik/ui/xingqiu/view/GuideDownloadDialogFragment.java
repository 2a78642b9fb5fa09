package com.melrevik.ui.xingqiu.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.melrevik.ui.xingqiu.dao.UsageInfo;

/**
 * Tells the user the reward of an app-use task is being credited. Shows the app, taken from the
 * App when given, else from the usage record.
 */
public class GuideDownloadDialogFragment extends CustomDialogFragment {
    private static final String KEY_TITLE = "key_title";

    public static GuideDownloadDialogFragment newInstance(App app, UsageInfo usageInfo) {
        GuideDownloadDialogFragment fragment = new GuideDownloadDialogFragment();
        Bundle args = new Bundle();
        String title = null;
        if (app != null) {
            title = app.title;
        } else if (usageInfo != null) {
            title = usageInfo.getTitle();
        }
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        String title = getArguments() != null ? getArguments().getString(KEY_TITLE) : null;

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        content.addView(titleView);
        TextView messageView = new TextView(getActivity());
        messageView.setText("奖励正在发放，请稍后查看");
        content.addView(messageView);
        Button okButton = new Button(getActivity());
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        content.addView(okButton);
        dialog.setContentView(content);
        return dialog;
    }
}
