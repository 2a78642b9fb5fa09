/*
 * Shows a dialog with an optional title, HTML-formatted content and a confirm button that
 * dismisses it. newInstance stores the texts as arguments, and onCreateView copies them into the
 * inflated layout. onActivityCreated then sizes the window to the screen width minus a margin on
 * each side, sets its animation and stops touches outside it from cancelling it. Only an instance
 * built through newInstance carries text.
 */
package com.melrevik.ui.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.rendador.HtmlFormatter;

public class SubtitleDialogFragment extends CustomDialogFragment implements View.OnClickListener {

    public static SubtitleDialogFragment newInstance(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        SubtitleDialogFragment fragment = new SubtitleDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the dialog style instead of the default dialog theme.
        return new Dialog(getActivity(), R.style.dialog);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.subtitle_tips_dialog, container, false);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);

        Bundle arguments = super.getArguments();
        if (arguments != null) {

            String title = arguments.getString("title");
            String content = arguments.getString("content");

            // A null or empty title or content leaves the layout's own text in place.
            if (!TextUtils.isEmpty(title)) {
                TextView titleLabel = (TextView) contentView.findViewById(R.id.title);
                titleLabel.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                TextView contentLabel = (TextView) contentView.findViewById(R.id.content);
                contentLabel.setText(HtmlFormatter.format(content));
            }
        }

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = super.getActivity();
        WindowManager wm = activity.getWindowManager();
        if (wm != null) {
            Display windowDisplay = wm.getDefaultDisplay();
            Window dialogWindow = getDialog().getWindow();
            if (dialogWindow != null) {
                // The margin is doubled for both sides: a 1080 px screen with a 16 px margin gives
                // a 1048 px wide dialog.
                int dialogMargin = super.getResources().getDimensionPixelSize(R.dimen.subtitle_dialog_margin) * 2;
                dialogWindow.setLayout(windowDisplay.getWidth() - dialogMargin, ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                layoutParams.windowAnimations = R.style.AdDialog_Anima;
            }
        }
        // Only touches outside the dialog are affected; this call leaves back-key cancelling as it
        // was.
        super.getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // Allows state loss, so a tap after the activity saved its state does not throw.
            super.dismissAllowingStateLoss();
        }
    }
}
