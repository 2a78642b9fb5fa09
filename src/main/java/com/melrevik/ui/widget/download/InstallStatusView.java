/*
 * A plain TextView status button that styles itself with a background drawable and a text colour
 * resource instead of a capsule style code. setItem maps the task status and the installed-app
 * lookup to a label, those two resources and an enabled flag. applyState rewrites text and style
 * only when the label changes. Installed apps at or above the target show "打开" with the origin
 * background and open text colour; otherwise statuses 602, 200 and 603 show "安装" without checking
 * for a file.
 */
package com.melrevik.ui.widget.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.download.DownloadTask;
import com.rendador.DownloadStatusDisplay;
import com.rendador.TaggedView;

@SuppressLint("AppCompatCustomView")
public class InstallStatusView extends TextView implements DownloadStatusDisplay, TaggedView {
    private static final String TAG = "InstallStatusView";

    public InstallStatusView(Context context) {
        super(context);
    }

    public InstallStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstallStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据状态渲染显示
     */
    @Override
    public void setItem(DownloadTask task) {
        String key = "";
        int bg = R.drawable.bg_btn_shape_blue;
        int fontColor = R.color.item_down_color;
        boolean enabled = true;

        // A null task shows an enabled "下载" with the blue background and the default text colour.
        if (null == task) {
            applyState(true, "下载", R.drawable.bg_btn_shape_blue, R.color.item_down_color);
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
            // Unlike the capsule buttons, "继续" (continue) keeps the default background and colour
            // here.
            case 193:
                key = "继续";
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
                if (DataCenter.getInstance(getContext()).getInstalledApp(task.packageName) == null) {
                    key = "安装";
                } else {
                    key = "打开";
                    fontColor = R.color.color_btn_text_open;
                    bg = R.drawable.bg_btn_shape_origin;
                }
                break;
            case 200:
            case 603:
                InstalledApp ia = DataCenter.getInstance(getContext())
                        .getInstalledApp(task.packageName);
                if (null == ia) {
                    key = "安装";
                } else {
                    // Installed below the target offers "安装"; an equal or higher installed version
                    // gives "打开" with the open colours.
                    if (task.targetVersionCode > ia.versionCode) {
                        key = "安装";
                    } else {
                        key = "打开";
                        fontColor = R.color.color_btn_text_open;
                        bg = R.drawable.bg_btn_shape_origin;
                    }
                }
                break;
            // Returns before applyState, leaving text, style and enabled state as they were.
            case 490:
                return;
            default:
                break;
        }
        applyState(enabled, key, bg, fontColor);
    }

    private void applyState(boolean enabled, String key, int bg, int fontColor) {
        // The enabled state is touched only when it differs from the current one.
        if (isEnabled() != enabled) {
            setEnabled(enabled);
        }
        // An empty key always rewrites text and style; a non-empty key that equals the current
        // text skips both, so the style is reapplied only when the label changes, as from "安装" to
        // "打开".
        if (TextUtils.isEmpty(key)) {
            setText("下载");
            applyStyle(bg,fontColor);
        } else if (TextUtils.isEmpty(getText()) || !getText().equals(key)) {
            setText(key);
            applyStyle(bg,fontColor);
        }
    }

    private void applyStyle(int bg , int fontColor) {
        // A non-positive resource id falls back to the blue background; the text colour is applied
        // either way.
        if(bg > 0){
            setBackgroundDrawable(getResources().getDrawable(bg));
        }else{
            setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_shape_blue));
        }
        setTextColor(getResources().getColor(fontColor));
    }

    /**
     * The remaining display hooks are no-ops.
     */
    @Override
    public void setRatio(float progress) {
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void setSubtext(String subtext) {
    }

    @Override
    public void setLeftTime(String text) {
    }

    @Override
    public void setVisible(boolean isVisible) {
    }

    @Override
    public String getViewText() {
        return getText().toString();
    }

}
