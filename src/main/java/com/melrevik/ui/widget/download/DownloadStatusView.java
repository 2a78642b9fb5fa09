/*
 * Renders a download task as a capsule button. setItem maps the task's status code to a label, a
 * style code and an enabled flag, using DataCenter's repository and installed-app lookups and a
 * check that the downloaded file exists, then hands them to applyState. Each size change widens
 * the hit area through a TouchDelegate set on the parent. An optional InterceptCallback, kept in
 * one field, can take over both click paths and is told each time the label becomes "打开" (open).
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadTask;
import com.rendador.DensityUtil;
import com.rendador.DownloadStatusDisplay;
import com.rendador.TaggedView;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class DownloadStatusView extends CapsuleButton implements DownloadStatusDisplay, TaggedView {
    // 点击区域向四周扩展的距离
    private static final int touchSlopPx = DensityUtil.dpToPx(10.0F);
    // 外部通过 setInterceptCallback 设置回调
    private InterceptCallback interceptCallback;
    /**
     * shouldIntercept is asked on every click, onInterceptClick then replaces the normal listener,
     * and onOpenShown fires whenever the text is set to "打开".
     */
    public interface InterceptCallback {
        boolean shouldIntercept(TextView view);
        void onInterceptClick(View view);
        void onOpenShown(TextView view);
    }

    public DownloadStatusView(Context context) {
        super(context);
    }

    public DownloadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change because the hit rect, in parent coordinates, follows the
        // view's size; a parent holds one TouchDelegate, so this replaces any earlier one there.
        ViewParent parent = getParent();
        if (parent instanceof View) {
            Rect bounds = new Rect();
            getHitRect(bounds);
            bounds.left -= touchSlopPx;
            bounds.right += touchSlopPx;
            bounds.bottom += touchSlopPx;
            bounds.top -= touchSlopPx;
            ((View) parent).setTouchDelegate(new TouchDelegate(bounds, this));
        }
    }

    /**
     * 根据状态渲染显示
     */
    @Override
    public void setItem(DownloadTask task) {
        String key = "";
        boolean enabled = true;
        int style = 101;

        // A null task shows an enabled "下载" (download) with style 101.
        if (null == task) {
            applyState(true, "下载", 101);
            return;
        }
        switch (task.status) {
            case 0:
            case 190:
                key = "等待中";
                break;
            case 192:
            case 197:
                key = "暂停";
                break;
            case 193:
                key = "继续";
                style = 103;
                break;
            case 194:
                key = "重试";
                break;
            case 196:
                key = "直接下载";
                break;
            case 600:
                key = "检测中";
                enabled = false;
                break;
            case 601:
                key = "安装中";
                enabled = false;
                break;
            case 602:
                // An upgradable package shows "升级" (upgrade); otherwise it shows "下载" if not
                // installed and "打开" if installed.
                key = DataCenter.getInstance(getContext()).getAppRepository().isUpgradable(task.packageName)
                        ? "升级"
                        : DataCenter.getInstance(getContext()).getInstalledApp(task.packageName)
                        == null ? "下载" : "打开";
                break;
            case 200:
            case 603:
                App app = DataCenter.getInstance(getContext())
                        .getAppRepository().getApp(task.packageName);
                // A repository version above the task's target wins without checking the installed
                // app; repository 12 against target 10 gives "升级".
                if (null != app && app.versionCode > task.targetVersionCode) {
                    key = "升级";
                } else {
                    InstalledApp ia = DataCenter.getInstance(getContext()).getInstalledApp(task.packageName);
                    if (null == ia) {
                        if (TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists()) {
                            key = "下载";
                        } else {
                            key = "安装";
                            style = 104;
                        }
                    } else {
                        // Installed below the target: an existing file gives "安装" (install, style
                        // 104), a missing or empty path gives "升级"; installed 9, target 10, file
                        // present gives "安装".
                        if (task.targetVersionCode > ia.versionCode) {
                            if (TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists()) {
                                key = "升级";
                            } else {
                                key = "安装";
                                style = 104;
                            }
                        } else {
                            key = "打开";
                        }
                    }
                }
                break;
            // Returns before applyState, so the button keeps what it showed before.
            case 490:
                return;
            // Unlisted statuses leave the key empty, which applyState turns into "下载".
            default:
                break;
        }
        applyState(enabled, key, style);
    }

    /**
     * Protected so subclasses share this fallback; the text is set first, so the open notification
     * fires before style and enabled state change.
     */
    protected void applyState(boolean enabled, String key, int style) {
        if (!TextUtils.isEmpty(key)) {
            setText(key);
        } else {
            setText("下载");
        }
        setStyle(style);
        setEnabled(enabled);
    }

    // 文字变为"打开"时通知回调
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Runs on every text change, including a repeat of the same label; the null check covers
        // text set before a callback exists.
        if (interceptCallback != null && TextUtils.equals("打开", text)) {
            interceptCallback.onOpenShown(this);
        }
    }
    // 回调要求拦截时, 点击交由回调处理
    @Override
    public boolean performClick() {
        // Returning true marks the click handled and skips the OnClickListener.
        if (interceptCallback != null && interceptCallback.shouldIntercept(this)) {
            interceptCallback.onInterceptClick(this);
            return true;
        }
        return super.performClick();
    }
    @Override
    public boolean callOnClick() {
        // Same interception for programmatic clicks made through callOnClick.
        if (interceptCallback != null && interceptCallback.shouldIntercept(this)) {
            interceptCallback.onInterceptClick(this);
            return true;
        }
        return super.callOnClick();
    }

    /**
     * Progress, name, subtext, time and visibility updates are ignored here.
     */
    @Override
    public void setRatio(float progress) {}

    @Override
    public void setName(String name) {}

    @Override
    public void setSubtext(String subtext) {}

    @Override
    public void setLeftTime(String text) {}

    @Override
    public void setVisible(boolean isVisible) {}

    @Override
    public String getViewText() {
        return getText().toString();
    }

    /**
     * Null restores normal clicks and stops open notifications.
     */
    public void setInterceptCallback(InterceptCallback interceptCallback) {
        this.interceptCallback = interceptCallback;
    }
}
