/*
 * A bottom sheet for choosing a new avatar, taken with the camera after a permission request or
 * picked from the gallery, with cropping and compression turned on. The activity acts as the
 * CropHandler. onActivityResult passes every result to CropHelper.handleResult, and onPhotoCropped
 * and onPhotoCompressed both upload the returned file path through AccountHelper.uploadAvatar,
 * then hide the sheet. Item text and background colors and the mask color come from UserSdk. A
 * receiver for "com.usercenter.loginsuccess" is registered in onCreate and unregistered in
 * onDestroy, and it finishes the activity with result 2345.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendador.PermissionCallback;
import com.rendador.PermissionHelper;
import com.rendador.CropHandler;
import com.rendador.CropHelper;
import com.rendador.CropParams;
import com.zendevan.LoadingDialog;
import com.zendevan.UserSdk;
import com.zendevan.AccountHelper;
import com.zendevan.R;

public class ChangeAvatorActivity extends FragmentActivity implements
        View.OnClickListener, CropHandler {
    private LinearLayout bottomLayout;
    private TextView takePhotoText;
    private TextView pickText;
    private TextView cancelText;
    /**
     * One CropParams serves both sources. It is reset and set to crop and compress before each
     * capture or gallery intent, and getCropParams hands it to CropHelper.
     */
    private CropParams photoHelper;
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 23 and up draws a semi-transparent black status bar with light-status-bar icons, API
        // 19 to 22 only sets a translucent status bar, and older versions keep the default.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.parseColor("#66000000"));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
        }
        setContentView(R.layout.activity_change_avator);
        photoHelper = new CropParams(this);
        initViews();
        takePhotoText.setTextColor(UserSdk.getInstance().getItemTextColor());
        pickText.setTextColor(UserSdk.getInstance().getItemTextColor());
        cancelText.setTextColor(UserSdk.getInstance().getItemTextColor());
        // createStateDrawable is called once per view, so each view gets its own drawable
        // instances rather than a shared one.
        takePhotoText.setBackgroundDrawable(createStateDrawable(UserSdk.getInstance().getItemNormalColor(),UserSdk.getInstance().getItemPressedColor()));
        pickText.setBackgroundDrawable(createStateDrawable(UserSdk.getInstance().getItemNormalColor(),UserSdk.getInstance().getItemPressedColor()));
        cancelText.setBackgroundDrawable(createStateDrawable(UserSdk.getInstance().getItemNormalColor(),UserSdk.getInstance().getItemPressedColor()));
		rootLayout.setBackgroundColor(UserSdk.getInstance().getMaskColor());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.usercenter.loginsuccess");
        // This registration must stay paired with the unregisterReceiver in onDestroy.
        registerReceiver(loginReceiver, filter);
    }

    private void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_belongto_uc2345);
        takePhotoText = (TextView) findViewById(R.id.tv_take_photo_belongto_uc2345);
        pickText = (TextView) findViewById(R.id.tv_pick_belongto_uc2345);
        cancelText = (TextView) findViewById(R.id.tv_cancle_belongto_uc2345);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_belongto_uc2345);
        takePhotoText.setOnClickListener(this);
        pickText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // Only the file path of the URI is uploaded, so this relies on a file-backed URI.
        AccountHelper.uploadAvatar(this, uri.getPath());
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String msg) {

    }

    @Override
    public void onPhotoCompressed(Uri uri) {
        AccountHelper.uploadAvatar(this, uri.getPath());
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void handleIntent(Intent raw, int requestCode) {
        // Any failure to start the intent is only printed, and no result will arrive for that
        // request.
        try {
            startActivityForResult(raw, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public CropParams getCropParams() {
        return photoHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then CropHelper receives the result with this activity as its handler.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The crop cache is cleared before super, while the receiver, loading dialog and
        // permission helper are released after it.
        CropHelper.clearCache();
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        LoadingDialog.dismissDialog();
        PermissionHelper.release();
    }

    @SuppressWarnings("deprecation")
    public StateListDrawable createStateDrawable(int normalColor, int pressColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // 设置按下的背景图
        GradientDrawable pressDrawable = (GradientDrawable) this.getResources()
                .getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        pressDrawable.setColor(pressColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressDrawable);

        // 设置未按下的背景图
        GradientDrawable normalDrawable = (GradientDrawable) this.getResources()
                .getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        normalDrawable.setColor(normalColor);
        // The negated attribute matches the not-pressed state. The pressed entry is added first
        // because StateListDrawable uses the first matching state.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},
                normalDrawable);
        return stateListDrawable;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_take_photo_belongto_uc2345) {// 拍照
            // If no PermissionHelper instance exists, tapping the camera item does nothing.
            if (PermissionHelper.getInstance() != null) {
                PermissionHelper.getInstance().requestCameraPermission(ChangeAvatorActivity.this,
                        new PermissionCallback() {

                            @Override
                            public void onGranted() {
                                // reset() clears earlier settings before crop and compress are
                                // turned on again for this capture.
                                photoHelper.reset();
                                photoHelper.crop = true;
                                photoHelper.compress = true;
                                Intent intent = CropHelper
                                        .buildCaptureIntent(photoHelper);
                                try {
                                    // Request code 128 marks the camera capture and 129 the
                                    // gallery pick, and both come back through onActivityResult. A
                                    // failure to start either is ignored, leaving the sheet open.
                                    startActivityForResult(
                                            intent,
                                            128);
                                } catch (Throwable e) {
                                }
                            }
                        });
            }

        } else if (id == R.id.tv_pick_belongto_uc2345) {// 从相册选择
            photoHelper.reset();
            photoHelper.crop = true;
            photoHelper.compress = true;
            Intent intent = CropHelper
                    .buildGalleryIntent(photoHelper);
            try {
                startActivityForResult(
                        intent,
                        129);
            } catch (Throwable e) {
            }
        } else if (id == R.id.tv_cancle_belongto_uc2345) {
            finish();
            // Passing 0, 0 right after finish removes the exit animation, and onBackPressed below
            // does the same.
            this.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(0, 0);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an Activity context is given result 2345 and finished; any other context is
            // ignored.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.setResult(2345);
                activity.finish();
            }
        }
    };

}
