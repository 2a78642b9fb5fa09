package com.rendador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.targetsdk.FileUriHelper;

import de.greenrobot.event.EventBus;

/**
 * Shares a link or a picture to WeChat friends, WeChat Moments or QQ through the system share
 * intents of those apps. The share dialog lets the user pick the target; results come back
 * through {@link #onActivityResult(int, int, Intent)} and are posted as a {@link ShareResult}.
 */
public class ShareHelper {
    public static final int TARGET_WECHAT = 1;
    public static final int TARGET_WECHAT_MOMENTS = 2;
    public static final int TARGET_QQ = 3;
    /** Request code of share intents; hosts forward its result here. */
    public static final int REQUEST_SHARE = 10103;

    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    private final Activity activity;
    private AlertDialog dialog;
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private String statEvent;
    private ShareCallback pendingCallback;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** Same as {@link #prepare()}. */
    public void init() {
        prepare();
    }

    /**
     * Builds the dialog that picks the share target.
     */
    public void prepare() {
        if (dialog != null || activity == null) {
            return;
        }
        final int[] targets = {TARGET_WECHAT, TARGET_WECHAT_MOMENTS, TARGET_QQ};
        dialog = new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"微信好友", "微信朋友圈", "QQ"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (!TextUtils.isEmpty(statEvent)) {
                            StatisticReporter.report(statEvent);
                        }
                        shareLink(targets[which], title, content, url, imageUrl, null);
                    }
                })
                .create();
    }

    public void setShareContent(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    /**
     * @param statEvent event reported when the user picks a target
     */
    public void setStatEvent(String statEvent) {
        this.statEvent = statEvent;
    }

    public void show() {
        prepare();
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the dialog and forgets it; call when the host goes away.
     */
    public void release() {
        dismiss();
        dialog = null;
        pendingCallback = null;
    }

    /**
     * Shares a link as text: title, description and address.
     *
     * @param target one of the TARGET_ constants
     */
    public void shareLink(int target, String title, String content, String url, String imageUrl, ShareCallback callback) {
        StringBuilder text = new StringBuilder();
        append(text, title);
        append(text, content);
        append(text, url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setPackage(target == TARGET_QQ ? QQ : WECHAT);
        start(intent, callback);
    }

    /**
     * Shares the picture file.
     *
     * @param target one of the TARGET_ constants
     */
    public void sharePic(int target, String path, ShareCallback callback) {
        if (activity == null || TextUtils.isEmpty(path)) {
            finish(callback, 2, "分享失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUriForPath(activity, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (target == TARGET_WECHAT_MOMENTS) {
            intent.setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        } else {
            intent.setPackage(target == TARGET_QQ ? QQ : WECHAT);
        }
        start(intent, callback);
    }

    /**
     * Takes the result of a share started here: OK counts as shared, anything else as
     * cancelled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        ShareCallback callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            finish(callback, 0, "分享成功");
        } else {
            finish(callback, 1, "分享取消");
        }
    }

    private void start(Intent intent, ShareCallback callback) {
        if (activity == null || activity.isFinishing()) {
            finish(callback, 2, "分享失败");
            return;
        }
        try {
            pendingCallback = callback;
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            pendingCallback = null;
            finish(callback, 2, "未安装分享应用");
        }
    }

    private static void finish(ShareCallback callback, int code, String message) {
        if (callback != null) {
            if (code == 0) {
                callback.onResult();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                callback.onError();
            }
        }
        EventBus.getDefault().post(new ShareResult(code, message));
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }
}
