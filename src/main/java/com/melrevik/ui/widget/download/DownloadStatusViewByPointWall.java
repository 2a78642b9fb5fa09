/*
 * A points-wall button built on DownloadStatusView. It keeps the parent's touch area, click
 * interception and applyState, and replaces only setItem. For statuses 602, 200 and 603 it first
 * loads the cached points-wall model for the task's pointWallId and compares the model's status
 * with string resources. A received reward disables the button as "已领取" (claimed), and an
 * open-to-claim reward can show "打开领取". Other statuses map as in the parent.
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melrevik.R;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadTask;
import com.melrevik.ui.usercenter.cache.PointWallCache;
import com.melrevik.ui.usercenter.model.PointWallDownloadModel;
import com.rendador.DownloadStatusDisplay;
import com.rendador.TaggedView;

import java.io.File;

/**
 * 积分墙专属下载状态按钮
 */
@SuppressLint("AppCompatCustomView")
public class DownloadStatusViewByPointWall extends DownloadStatusView implements DownloadStatusDisplay, TaggedView {

    public DownloadStatusViewByPointWall(Context context) {
        super(context);
    }

    public DownloadStatusViewByPointWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadStatusViewByPointWall(Context context, AttributeSet attrs, int defStyleAttr) {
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
            case 602: {
                // A null model means no reward information, so only the installation check decides
                // the label.
                PointWallDownloadModel mModel = PointWallCache.loadModel(task.pointWallId);
                // The received check runs first, so a claimed reward shows a disabled "已领取" even
                // when the app is not installed.
                if (null != mModel && AppContext.getInstance().getString(R.string.point_has_received).equals(mModel.status)) {
                    key = "已领取";
                    enabled = false;
                } else if (null == DataCenter.getInstance(getContext()).getInstalledApp(task.packageName)) {
                    key = "下载";
                } else if (null != mModel && AppContext.getInstance().getString(R.string.detail_open_to_get).equals(mModel.status)) {
                    key = "打开领取";
                } else {
                    key = "打开";
                }
                break;
            }
            case 200:
            case 603: {
                PointWallDownloadModel mModel = PointWallCache.loadModel(task.pointWallId);
                if (null != mModel && AppContext.getInstance().getString(R.string.point_has_received).equals(mModel.status)) {
                    key = "已领取";
                    enabled = false;
                } else {
                    // Unlike the parent, no repository version is consulted before this
                    // installed-app check.
                    InstalledApp ia = DataCenter.getInstance(getContext())
                            .getInstalledApp(task.packageName);
                    if (null == ia) {
                        if (TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists()) {
                            key = "下载";
                        } else {
                            key = "安装";
                            style = 104;
                        }
                    } else {
                        // Installed below the target: an existing file gives "安装" (style 104);
                        // otherwise the label stays "打开" rather than the parent's "升级".
                        if (task.targetVersionCode > ia.versionCode) {
                            if (TextUtils.isEmpty(task.filePath) || !new File(task.filePath).exists()) {
                                key = "打开";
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
            }
            // Returns without applyState, so the previous display stays.
            case 490:
                return;
            default:
                break;
        }
        applyState(enabled, key, style);
    }
}
