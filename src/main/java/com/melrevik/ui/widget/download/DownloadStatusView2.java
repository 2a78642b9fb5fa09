/*
 * A capsule status button with the same status-to-label mapping as DownloadStatusView, but with no
 * repository upgrade check, no enlarged touch area and no click interception. setItem picks a
 * label, a style code and an enabled flag from the task status, the installed app from DataCenter
 * and whether the downloaded file exists. It then passes them to applyState.
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadTask;
import com.rendador.DownloadStatusDisplay;
import com.rendador.TaggedView;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class DownloadStatusView2 extends CapsuleButton implements DownloadStatusDisplay, TaggedView {
    private static final String TAG = "DownloadStatusView2";

    public DownloadStatusView2(Context context) {
        super(context);
    }

    public DownloadStatusView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadStatusView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
                // Only installation is checked: not installed with the file on disk gives "安装"
                // (style 104), not installed without it gives "下载", installed gives "打开".
                if (DataCenter.getInstance(getContext()).getInstalledApp(task.packageName) == null) {
                    if (!TextUtils.isEmpty(task.filePath) && new File(task.filePath).exists()) {
                        key = "安装";
                        style = 104;
                    } else {
                        key = "下载";
                    }
                } else {
                    key = "打开";
                }
                break;
            case 200:
            case 603:
                InstalledApp ia = DataCenter.getInstance(getContext())
                        .getInstalledApp(task.packageName);
                // Without an installed app, the label depends on a non-empty path that points at
                // an existing file.
                if (null == ia) {
                    if (TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists()) {
                        key = "下载";
                    } else {
                        key = "安装";
                        style = 104;
                    }
                } else {
                    // Installed below the target gives "安装" with style 104 without looking at the
                    // file; installed 9 against target 10 gives "安装".
                    if (task.targetVersionCode > ia.versionCode) {
                        key = "安装";
                        style = 104;
                    } else {
                        key = "打开";
                    }
                }
                break;
            // Status 490 returns before applyState, leaving the current display untouched.
            case 490:
                return;
            // Unlisted statuses keep an empty key, which becomes "下载".
            default:
                break;
        }
        applyState(enabled, key, style);
    }

    /**
     * An empty key falls back to an enabled "下载"; text, style and enabled state are set in that
     * order.
     */
    private void applyState(boolean enabled, String key, int style) {
        if (!TextUtils.isEmpty(key)) {
            setText(key);
        } else {
            setText("下载");
        }
        setStyle(style);
        setEnabled(enabled);
    }

    /**
     * The remaining display hooks are no-ops, so only the label reflects the task.
     */
    @Override public void setRatio(float progress) {}

    @Override public void setName(String name) {}

    @Override public void setSubtext(String subtext) {}

    @Override public void setLeftTime(String text) {}

    @Override public void setVisible(boolean isVisible) {}

    @Override
    public String getViewText() {
        return getText().toString();
    }
}
