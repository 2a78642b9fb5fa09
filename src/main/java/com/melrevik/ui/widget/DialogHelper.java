/*
 * Builds ready-made dialogs and views for other screens. createRadioList returns a vertical list
 * of inflated rows, with one row drawn as selected, and reports taps through
 * OnRadioItemClickListener. The loading-dialog factories all lead to
 * createLoadingDialogWithMessage, which sets up a MarketDialog whose content layout is inflated
 * only later, when the dialog is created.
 */
package com.melrevik.ui.widget;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.dumpclean.tencent.view.ExportProgressDialog;
import com.rendador.DensityUtil;

/**
 * dialog帮助类，包含一些快速生成dialog的方法
 */
public class DialogHelper {

    public static View createRadioList(final Activity activity, String[] items, int defaultSelectPosition, final OnRadioItemClickListener listener){
        // A null array is treated as empty, so the result is an empty vertical container rather
        // than an exception.
        if (items == null)
            items = new String[0];

        LinearLayout radioGroup = new LinearLayout(activity);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Full width and wrapping height, with a 10dp gap below the list.
        params.setMargins(0, 0, 0, DensityUtil.dp2px(10.0F));
        radioGroup.setLayoutParams(params);

        for (int index = 0; index < items.length; index++) {
            // Inflating against radioGroup without attaching gives each row LinearLayout params
            // from its XML; the row is added explicitly further down.
            final View itemView = LayoutInflater.from(activity).inflate(R.layout.dialog_list_item, radioGroup, false);
            // Copied into a final local so that each click listener reports its own row index.
            final int position = index;

            TextView titleTxt = (TextView) itemView.findViewById(R.id.tv_dialog_radio_list);
            ImageView indicator = (ImageView) itemView.findViewById(R.id.iv_dialog_radio_list);
            String title = items[index];
            titleTxt.setText(title);
            // Only the row whose index matches gets blue text and the selected icon; a position
            // outside 0..length-1, such as -1, leaves every row unselected.
            if (defaultSelectPosition == index) {
                titleTxt.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.main_blue));
                indicator.setImageResource(R.drawable.public_radio_select);
            } else {
                indicator.setImageResource(R.drawable.public_radio_normal);
            }
            // A click only notifies the listener and does not restyle any row, so moving the
            // selection mark is up to the listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(itemView, position);
                }
            });
            radioGroup.addView(itemView);
            // Hides the divider of the last row only; for three items that is index 2.
            if (index == items.length - 1) {
                itemView.findViewById(R.id.divider_dialog_radio_list).setVisibility(View.GONE);
            }
        }
        return radioGroup;
    }

    public interface OnRadioItemClickListener{
        void onItemClick(View itemView, int position);
    }

    /**
     * 创建一个加载dialog
     */
    public static MarketDialog createLoadingDialog(Activity activity){
        return createLoadingDialogWithMessage(activity, null);
    }

    /**
     * 创建一个带文字提示的加载dialog
     */
    public static MarketDialog createLoadingDialogWithMessage(Activity activity, final CharSequence message){
        MarketDialog dialog =new MarketDialog(activity, R.style.CustomDialog);
        dialog.setContentLayout(R.layout.common_loading_dialog);
        // The content layout is inflated in MarketDialog.onCreate, so the message TextView does
        // not exist yet; the listener sets the text once it does. A null or empty message keeps
        // the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            dialog.setContentInflatedListener(new MarketDialog.OnContentInflatedListener() {
                @Override
                public void onContentInflated(View contentView) {
                    if (null != contentView) {
                        ((TextView) contentView.findViewById(R.id.message)).setText(message);
                    }
                }
            });
        }
        return dialog;
    }

    public static MarketDialog createLoadingDialogWithMessageRes(Activity activity, @StringRes int message) {
        // Returns null instead of a dialog when there is no activity to resolve the string and
        // host the dialog.
        if (null == activity)
            return null;
        return createLoadingDialogWithMessage(activity, activity.getResources().getString(message));
    }

    /**
     * 创建清理模块使用的进度dialog
     */
    public static ExportProgressDialog createTencentProgressView(Activity activity){
        return new ExportProgressDialog(activity);
    }
}
