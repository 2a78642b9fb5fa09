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
import com.melrevik.ui.widget.CustomDialogFragment;

/**
 * Tells the user a task is done: the tip and the coins it earned.
 */
public class TaskDoneDialogFragment extends CustomDialogFragment {
    private static final String KEY_COINS = "key_gold";
    private static final String KEY_TIP = "key_tip";

    public static TaskDoneDialogFragment newInstance(int coins, String tip) {
        TaskDoneDialogFragment fragment = new TaskDoneDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_COINS, coins);
        args.putString(KEY_TIP, tip);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        Bundle args = getArguments();
        int coins = args != null ? args.getInt(KEY_COINS) : 0;
        String tip = args != null ? args.getString(KEY_TIP) : null;

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tipView = new TextView(getActivity());
        tipView.setText(tip);
        content.addView(tipView);
        TextView coinsView = new TextView(getActivity());
        coinsView.setText("+" + coins);
        content.addView(coinsView);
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
