/*
 * A capsule button whose label, enabled state and style come from a DownloadTask's status: setItem
 * picks a label, sometimes by checking the app cache, installed apps and whether the downloaded
 * file exists, then hands it to updateButton. setItem also sets customText, which getViewText
 * reads together with textMap to return a shorter label than the one shown. Each size change
 * widens the touch area by installing a TouchDelegate on the parent.
 */
package com.melrevik.ui.widget.download;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;

import com.melrevik.data.model.App;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadTask;
import com.rendador.DensityUtil;
import com.rendador.DownloadStatusDisplay;
import com.rendador.TaggedView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 该view可以用于应用详情页面的下载按钮,也可以用于应用列表安装的下载按钮
 */

public class TryDownloadStatusView extends CapsuleButton implements DownloadStatusDisplay, TaggedView {
    /**
     * Margin added on every side of the hit rectangle, converted from dp once when the class
     * loads.
     */
    private static final int EXPAND_PX = DensityUtil.dpToPx(10.0F);

    /**
     * Reset on every setItem call; only statuses 192 and 197 set it, so getViewText can report
     * "暂停" while the button shows progress text.
     */
    private String customText = "";
    /**
     * Maps a displayed label to the shorter one returned by getViewText; all constructors reach
     * the three-argument one, so the map is always filled.
     */
    private final HashMap<String, String> textMap = new HashMap<>();

    public TryDownloadStatusView(Context context) {
        this(context, null);
    }

    public TryDownloadStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TryDownloadStatusView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextMap();
    }

    private void initTextMap() {
        textMap.put("立即下载", "下载");
        textMap.put("打开试玩", "打开");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //hitRect的变化
        ViewParent parent = getParent();
        // The parent may not be a View, in which case no delegate is installed and only the normal
        // bounds respond to touches.
        if (parent instanceof View) {
            Rect rect = new Rect();
            // The hit rect is in the parent's coordinates; a 100×40 px button grows to 100 +
            // 2·EXPAND_PX by 40 + 2·EXPAND_PX. Rebuilding it on each size change keeps the
            // delegate matched to the current bounds, and it replaces any delegate the parent
            // already had.
            getHitRect(rect);
            rect.left -= EXPAND_PX;
            rect.right += EXPAND_PX;
            rect.bottom += EXPAND_PX;
            rect.top -= EXPAND_PX;
            ((View) parent).setTouchDelegate(new TouchDelegate(rect, this));
        }
    }

    @Override
    public void setRatio(float previousPercent) {
        //如果只需显示下载/继续/打开的话，此处可实现为空
    }

    @Override
    public void setItem(DownloadTask item) {
        boolean enable = true;
        String buttonText = "";
        // Cleared before the switch so a "暂停" from an earlier task state does not outlive it.
        customText = "";
        if (item == null) {
            updateButton(true, "立即下载", 107);
            return;
        }

        switch (item.status) {
            case 196:
                buttonText = "直接下载";
                break;
            case 193:
                buttonText = "继续";
                break;
            case 194:
                buttonText = "重试";
                break;
            case 0:
            case 190:
                buttonText = "等待中";
                break;
            case 192:
            case 197:
                customText = "暂停";
                // Locale.ENGLISH forces a dot as decimal separator; progress 0.4567 gives "正在下载
                // 45.67%".
                buttonText = String.format(Locale.ENGLISH, "正在下载 %.2f", item.progress * 100) + "%";
                break;
            case 490:
                // Returns before updateButton, so the previous text and enabled state stay, though
                // customText has already been cleared.
                return;
            case 200:
            case 603:
                //download successfully
                App app = DataCenter.getInstance(getContext()).getAppCache().getApp(item.packageName);
                if (app != null && app.versionCode > item.versionCode) {
                    if (!TextUtils.isEmpty(item.filePath) && new File(item.filePath).exists()) {
                        buttonText = "安装";
                    } else {
                        buttonText = "立即下载";
                    }
                } else { //no new version
                    InstalledApp installedApp = DataCenter.getInstance(getContext()).getInstalledApp(item.packageName);
                    if (installedApp == null) {
                        if (!TextUtils.isEmpty(item.filePath) && new File(item.filePath).exists()) {
                            buttonText = "安装";
                        } else {
                            buttonText = "立即下载";
                        }
                    } else {
                        if (item.versionCode > installedApp.versionCode) {
                            if (!TextUtils.isEmpty(item.filePath) && new File(item.filePath).exists()) {
                                buttonText = "安装";
                            } else {
                                buttonText = "立即下载";
                            }
                        } else {
                            buttonText = "打开试玩";
                        }
                    }
                }
                break;
            case 600:
                buttonText = "检测中";
                // Statuses 600 and 601 are the only ones that disable the button.
                enable = false;
                break;
            case 601: //安装中
                buttonText = "安装中";
                enable = false;
                break;
            case 602: //检测安装已完成
                // Falls back to the installed-app lookup when no trial install is recorded, so
                // either source is enough to show "打开试玩".
                if (DataCenter.getInstance(getContext()).getAppCache().isTrialInstalled(item.packageName)) {
                    buttonText = "打开试玩";
                } else {
                    if (DataCenter.getInstance(getContext()).getInstalledApp(item.packageName) == null) {
                        buttonText = "立即下载";
                    } else {
                        buttonText = "打开试玩";
                    }
                }
                break;
            default:
                // The empty label becomes "立即下载" in updateButton.
                buttonText = "";
                break;
        }

        updateButton(enable, buttonText, 107);
    }

    protected void updateButton(boolean enable, String text, int style) {
        // TextUtils.isEmpty treats null and "" alike, so every caller ends with a non-empty label;
        // style and enabled state are applied after the text.
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        } else {
            setText("立即下载");
        }
        setStyle(style);
        setEnabled(enable);
    }

    /**
     * Like the callbacks below, a no-op: only setItem changes this view.
     */
    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setName(String filename) {

    }

    @Override
    public void setSubtext(String currentMsg) {

    }

    @Override
    public void setLeftTime(String leftTime) {

    }

    @Override
    public String getViewText() {
        // Lookup order: a mapped short label first, then customText if set, else the raw text;
        // "打开试玩" gives "打开", and a progress label with customText "暂停" gives "暂停".
        final String text = getText().toString();
        return textMap.containsKey(text)
                ? textMap.get(text)
                : TextUtils.isEmpty(customText) ? text : customText;
    }
}
