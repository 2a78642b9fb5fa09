/*
 * Shows the red packet dialog, sized from an aspect-ratio argument, and sends an image click to
 * the auth page when the user lacks a logged-in account with a phone. newInstance stores the ratio
 * and a flag. onActivityCreated resizes the image, loads its picture from XqRedPacketConfig and
 * may record the show time through AppSettings2. It then reports a show event and requests ahead
 * of time the two images named in the saved login config. A click on the close button or the image
 * reports an event and dismisses the dialog.
 */
package com.melrevik.ui.xingqiu.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.http.model.XQLoginConfigEntity;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.UserCenterManager;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.melrevik.util.AppSettings2;
import com.rendador.BitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.rendador.DensityUtil;
import com.rendador.FrescoLoader;
import com.rendador.XqRedPacketConfig;

import javax.annotation.Nullable;

public class RedPacketFragment extends CustomDialogFragment implements View.OnClickListener {
    
    private SimpleDraweeView hongbaoView;
    
    /**
     * ratio is the image height divided by its width; zero or less keeps the layout's own size.
     */
    public static RedPacketFragment newInstance(float ratio, boolean needUpdateShowTime){
        RedPacketFragment fragment = new RedPacketFragment();
        Bundle args = new Bundle();
        args.putFloat("key_ratio", ratio);
        args.putBoolean("key_need_update_show_time", needUpdateShowTime);
        fragment.setArguments(args);
        return fragment;
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Consuming the back key, together with disabling outside touches, keeps the dialog open
        // until one of its two click targets is used.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // Zero padding and MATCH_PARENT make the window fill the screen.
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
        // These are the defaults when arguments are absent: ratio 0 leaves the size alone, and
        // needUpdateShowTime true still records the show time.
        float ratio = 0;
        Bundle args = getArguments();
        boolean needUpdateShowTime = true;
        if (args != null){
            ratio = args.getFloat("key_ratio", 0);
            needUpdateShowTime = args.getBoolean("key_need_update_show_time", true);
        }
        if (ratio > 0){
            // The width is fixed at 270dp and the height follows the ratio, truncated to an int.
            // For example, if 270dp is 810px and the ratio is 1.2, the height becomes 972px.
            int newWidth = DensityUtil.dpToPx(270f);
            ViewGroup.LayoutParams lp = hongbaoView.getLayoutParams();
            lp.width = newWidth;
            lp.height = (int) (ratio * newWidth);
            hongbaoView.setLayoutParams(lp);
        }
        FrescoLoader.loadImage(hongbaoView, XqRedPacketConfig.getBackImg());
        // Callers pass false when this showing should not update the stored show time.
        if (needUpdateShowTime){
            AppSettings2.updateShowTime();
        }
        StatisticReporter.report("xq_luckymoney_show");
        // With no saved config, or with an empty URL, the matching request is skipped. Both
        // subscribers ignore the outcome, so a failed request has no effect here.
        XQLoginConfigEntity configEntity = AppSettings2.getLoginConfig();
        if (configEntity != null){
            if (!TextUtils.isEmpty(configEntity.hbReceived)){
                FrescoLoader.prefetchImage(configEntity.hbReceived, new BitmapDataSubscriber() {
                    @Override
                    protected void onBitmapLoaded(@Nullable Bitmap bitmap) {

                    }

                    @Override
                    protected void onBitmapFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                });
            }
            if (!TextUtils.isEmpty(configEntity.hbNoReceived)){
                FrescoLoader.prefetchImage(configEntity.hbNoReceived, new BitmapDataSubscriber() {
                    @Override
                    protected void onBitmapLoaded(@Nullable Bitmap bitmap) {

                    }

                    @Override
                    protected void onBitmapFailed(DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                });
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                StatisticReporter.report("xq_luckymoney_close");
                dismissAllowingStateLoss();
                break;
            case R.id.iv_hongbao:
                // When the local account is logged in and has a phone, nothing extra happens.
                // Otherwise the auth page opens with the config's top and button texts, or with
                // empty strings when the config or a field is missing.
                if (Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext())
                        && Account.getExistedInstance().hasPhone(AppContext.getContext())){
                }else {
                    String msg = "";
                    String btn = "";
                    XQLoginConfigEntity configEntity = AppSettings2.getLoginConfig();
                    if (configEntity != null){
                        if (!TextUtils.isEmpty(configEntity.loginTopText)){
                            msg = configEntity.loginTopText;
                        }
                        if (!TextUtils.isEmpty(configEntity.loginBtnText)){
                            btn = configEntity.loginBtnText;
                        }
                    }
                    UserCenterManager.getInstance().openAuthPage(msg, btn);
                }
                // Both outcomes then report the click and dismiss.
                StatisticReporter.report("xq_luckymoney_click");
                dismissAllowingStateLoss();
                break;
        }
    }
}
