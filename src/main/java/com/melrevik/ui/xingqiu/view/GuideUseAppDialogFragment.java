package com.melrevik.ui.xingqiu.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.rendador.ConfigCache;

/**
 * Tells the user how much longer an installed app must be played for the reward, and opens it.
 */
public class GuideUseAppDialogFragment extends CustomDialogFragment {
    private static final String KEY_PACKAGE = "key_package";
    private static final String KEY_DESC = "key_desc";
    private static final String KEY_INSTALL_TIME = "key_install_time";

    /**
     * @param desc        the remaining play time, as HTML
     * @param installTime when the app was installed, in milliseconds
     */
    public static GuideUseAppDialogFragment newInstance(String packageName, String desc, Long installTime) {
        GuideUseAppDialogFragment fragment = new GuideUseAppDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PACKAGE, packageName);
        args.putString(KEY_DESC, desc);
        args.putLong(KEY_INSTALL_TIME, installTime == null ? 0L : installTime);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        Bundle args = getArguments();
        final String packageName = args != null ? args.getString(KEY_PACKAGE) : null;
        final long installTime = args != null ? args.getLong(KEY_INSTALL_TIME) : 0L;
        String desc = args != null ? args.getString(KEY_DESC) : null;

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView descView = new TextView(getActivity());
        descView.setText(desc == null ? null : Html.fromHtml(desc));
        content.addView(descView);
        Button playButton = new Button(getActivity());
        playButton.setText("去试玩");
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigCache.getInstance().openDeepLinkOncePerDay(packageName, installTime);
                dismissAllowingStateLoss();
            }
        });
        content.addView(playButton);
        dialog.setContentView(content);
        return dialog;
    }
}
