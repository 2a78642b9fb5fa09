/*
 * Shows a full-screen reward image after login that the user closes by tapping either the image or
 * the close button. newInstance stores an image URL and a new-user flag as arguments.
 * onActivityCreated reads them back, loads either the remote image or a bundled drawable picked by
 * the flag, and reports a show event matching the flag. Both clicks dismiss the dialog, and only
 * the image click also reports an event.
 */
package com.melrevik.ui.xingqiu.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.rendador.FrescoLoader;

/**
 * 登录获取奖励弹窗
 */

public class LoginSuccessDialogFragment extends CustomDialogFragment implements View.OnClickListener {

    private SimpleDraweeView hongbaoView;

    public static LoginSuccessDialogFragment newInstance(String url, boolean isNewUser){
        LoginSuccessDialogFragment fragment = new LoginSuccessDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_img_url", url);
        args.putBoolean("key_is_new_user", isNewUser);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so with outside touches disabled neither
        // back nor a tap outside closes the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // Zero decor padding plus MATCH_PARENT on both axes makes the window fill the screen,
            // leaving placement of the image to the layout.
            window.getDecorView().setPadding(0,0,0,0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            window.getAttributes().windowAnimations = R.style.AdDialog_Anima;
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xq_red_packet_dialog, container, false);
        hongbaoView = view.findViewById(R.id.iv_hongbao);
        hongbaoView.setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments there is nothing to show, so the dialog closes itself;
        // dismissAllowingStateLoss does not throw if the activity state was already saved.
        if (args == null){
            dismissAllowingStateLoss();
            return;
        }
        String url = args.getString("key_img_url", "");
        // A missing flag counts as a new user, so the new-user drawable and show event are the
        // defaults.
        boolean isNewUser = args.getBoolean("key_is_new_user", true);
        // An empty or absent URL falls back to a bundled drawable: new users get bg_1 and
        // returning users get bg_2.
        if (TextUtils.isEmpty(url)){
            if (isNewUser){
                setPlaceholder(hongbaoView, R.drawable.xq_login_success_dialog_bg_1);
            }else {
                setPlaceholder(hongbaoView, R.drawable.xq_login_success_dialog_bg_2);
            }
        }else {
            FrescoLoader.loadImage(hongbaoView, url);
        }
        if (isNewUser){
            StatisticReporter.report("xq_luckymoney_congratulations_show");
        }else {
            StatisticReporter.report("xq_luckymoney_received_show");
        }
    }

    /**
     * 补齐占位图
     */
    private void setPlaceholder(SimpleDraweeView view, int placeholderRes) {
        // Sets one drawable resource as both placeholder and failure image, then requests that
        // same resource, so the view shows it whether the load succeeds or fails. A null view is
        // skipped.
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            // Placeholder and failure image both get the same resource before the load starts.
            hierarchy.setPlaceholderImage(placeholderRes);
            hierarchy.setFailureImage(ContextCompat.getDrawable(AppContext.getContext(), placeholderRes));
        }
        FrescoLoader.loadImage(view, "res:///" + placeholderRes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                dismissAllowingStateLoss();
                break;
            case R.id.iv_hongbao:
                dismissAllowingStateLoss();
                StatisticReporter.report("xq_luckymoney_moretask_click");
                break;
            default:
                break;
        }
    }
}
