/*
 * Shows a dialog explaining permission use, with the app name filled into a string resource.
 * Touch-outside and back cancelling are turned off, so the OK button closes it. onCreateDialog
 * builds the styled Dialog and onCreateView supplies its content and wires the button.
 * onActivityCreated runs after both, then sizes the window and sets its animation. Closing removes
 * the fragment through the activity's support FragmentManager instead of calling dismiss.
 */
package com.melrevik.targetsdk;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.widget.CustomDialogFragment;

/**
 * 权限声明实用可视化弹窗
 */
public class PermissionTipsFragment extends CustomDialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permstips_dialog, container, false);

        TextView tvPermissionTips = (TextView) view.findViewById(R.id.tv_permission_tips);
        // The guide text is a format string, and the app name string is passed as its argument, so
        // the tips read with the app name filled in.
        tvPermissionTips.setText(AppContext.getInstance().getString(R.string.permission_guide_tips, AppContext.getInstance().getString(R.string.app_name_new_logo)));

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismissDialog();
            }
        });

        return view;
    }


    //实现了通过support.v4链接关闭dialog
    private void dismissDialog() {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, where a plain commit would throw. The null and isDestroyed
                // checks skip the transaction when the host is gone.
                fragmentManager.beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(super.getActivity(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager wm = super.getActivity().getWindowManager();
        Dialog dialog = getDialog();
        if (wm == null || dialog == null) {
            return;
        }
        Display display = wm.getDefaultDisplay();
        Window window = dialog.getWindow();
        if (window == null || null == display) {
            return;
        }
        // Width is the display width minus twice the detail_tab_height dimension, leaving that
        // margin on each side, and height wraps the content. For example, a 1080 px display and a
        // 48 px dimension give a window 1080 - 96 = 984 px wide.
        window.setLayout(display.getWidth() - 2 * super.getResources().getDimensionPixelSize(R.dimen.detail_tab_height), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.AdDialog_Anima;
    }
}
