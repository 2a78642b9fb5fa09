/*
 * Binds one link-type row of the task list and opens that task's web page when the row or its
 * button is tapped. onCreateView inflates the row layout once and caches its views. onBindView
 * runs for each position the view is reused for: it copies the task's link, title and extra
 * counters into fields and fills the visible widgets. The click listener reads those fields at tap
 * time, so a tap acts on the task most recently bound to this holder.
 */
package com.rendador;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.ui.widget.CapsuleButton;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.ui.base.activity.WebViewAppActivity;
import com.melrevik.ui.xingqiu.model.ExtraConfig;
import com.melrevik.ui.xingqiu.model.SingleTaskData;
import com.melrevik.util.AppSettings2;

public class TaskItemViewHolder extends BaseTaskViewHolder {

    private TextView title;
    private TextView desc;
    private TextView gold;
    private ImageView coinIcon;
    private CapsuleButton goButton;
    private View finger;

    /**
     * Copied from the bound task in onBindView and read later by openTaskUrl, so they hold the
     * state of the last bind.
     */
    private String taskTitle, url, deeplinkWhite;
    /**
     * Counters from the task's extra config, or zero when the task has none; they go to the web
     * screen only for a logged-in account with a phone.
     */
    private int clickNums, finishTimes, maxTimes;

    private View itemView;

    TaskItemViewHolder(Context context) {
        super(context);
    }

    private void openTaskUrl() {
        // With no bound link the tap does nothing: no activity is started and no click is
        // recorded.
        if (TextUtils.isEmpty(url))
            return;

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        Intent intent = new Intent(AppContext.get(), WebViewAppActivity.class)
                .putExtra("key_webview_type", 2)
                .putExtra("key_ad_url", url)
                .putExtra("key_title", taskTitle)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!TextUtils.isEmpty(deeplinkWhite)) {
            intent.putExtra("key_ad_deeplinker_white", deeplinkWhite);
        }

        Account account = Account.getExistedInstance();
        // The three counters are attached only when the local account is logged in and also has a
        // phone number; otherwise the web screen gets no counter extras.
        boolean isLogin = account.isLocalAccountLogin(AppContext.get()) && account.hasPhone(AppContext.get());

        if (isLogin) {
            intent.putExtra("key_config_click_num", clickNums)
                    .putExtra("key_finish_task_times", finishTimes)
                    .putExtra("key_max_task_times", maxTimes);
        }

        AppContext.get().startActivity(intent);
        AppSettings2.recordTaskClick(19);
    }

    /**
     * Shared by the button and the row content; each tap first reports a statistic event and then
     * opens the currently stored link.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticReporter.report("xq_urltask_click");
            openTaskUrl();
        }
    };

    @Override
    protected View onCreateView(ViewGroup parent) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_star_task_center_list_task, parent, false);

        // groupTitleContainer and groupContent are fields of the base holder; onBindView uses them
        // for the group header and the row click.
        groupTitleContainer = (ViewGroup) itemView.findViewById(R.id.task_group_title_container);
        groupContent = itemView.findViewById(R.id.task_group_content);

        (itemView.findViewById(R.id.star_task_center_item_icon_coin)).setVisibility(View.GONE);
        (itemView.findViewById(R.id.permission_tips)).setVisibility(View.GONE);

        title = (TextView) itemView.findViewById(R.id.star_task_center_item_title);
        desc = (TextView) itemView.findViewById(R.id.star_task_center_item_desc);
        gold = (TextView) itemView.findViewById(R.id.star_task_center_item_gold);
        coinIcon = (ImageView) itemView.findViewById(R.id.star_task_center_item_icon_coin);
        goButton = (CapsuleButton) itemView.findViewById(R.id.star_task_center_item_go);
        finger = itemView.findViewById(R.id.star_task_center_item_finger);

        // The view is tagged with this holder so code holding a recycled view can get the holder
        // back through getTag, as the adapter's getView does.
        this.itemView = itemView;
        itemView.setTag(this);
        return itemView;
    }

    @Override
    protected void onBindView(TaskListAdapter.TaskListItem item, int position, View.OnClickListener clickListener) {
        // A missing item or task leaves the reused view showing whatever it displayed last.
        if (item == null || item.taskData == null)
            return;

        SingleTaskData task = item.taskData;

        bindGroupTitle(groupTitleContainer, item.taskPosition, task.groupTaskTitle);
        bindGroupBackground(itemView.findViewById(R.id.ll_group_container), item.taskPosition);
        bindSeparator(itemView, item.needSeparator);

        url = task.taskLink;
        taskTitle = task.taskTitle;

        ExtraConfig extraConfig = task.extraConfig;
        // Without extraConfig, the values are reset to the defaults of a freshly created holder.
        if (extraConfig != null) {
            deeplinkWhite = extraConfig.deeplinkWhitePackages;
            clickNums = extraConfig.clickNums;
            finishTimes = extraConfig.finishTimes;
            maxTimes = extraConfig.maxTimes;
        } else {
            deeplinkWhite = null;
            clickNums = finishTimes = maxTimes = 0;
        }

        title.setText(StringUtils.nullToEmpty(task.taskTitle));
        desc.setVisibility(View.VISIBLE);
        // With no button label the button keeps its current text, which on a reused view is the
        // previous task's label or the layout default.
        if (!TextUtils.isEmpty(task.taskBtn)) {
            goButton.setText(task.taskBtn);
        }

        goButton.setTag(task);

        // The gold text and coin icon show when either a positive amount or a gold description
        // exists.
        if (task.taskGold > 0 || !TextUtils.isEmpty(task.taskGoldDesc)) {
            gold.setVisibility(View.VISIBLE);
            coinIcon.setVisibility(View.VISIBLE);

            if (context != null
                    && context.getResources() != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                if (metrics != null) {
                    int width = metrics.widthPixels;
                    float density = metrics.density;
                    // Larger text only on wide, dense screens: 720 px wide at density 2.0 gets 14,
                    // while 480 px wide, or any density up to 1.5, gets 12 (setTextSize takes
                    // scaled pixels).
                    if (width > 480 && !(density <= 1.5)) {
                        gold.setTextSize(14);
                    } else {
                        gold.setTextSize(12);
                    }
                }
                gold.setText(context.getResources().getString(R.string.plus_golden_coin,
                        "" + StringUtils.nullToZero(task.taskGoldDesc)));
            }
        } else {
            gold.setVisibility(View.GONE);
            coinIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(task.taskDesc)) {
            SpannableStringBuilder mspan = new SpannableStringBuilder(task.taskDesc);
            desc.setText(HtmlFormatter.toHalfWidth(mspan.toString()));
        } else {
            // Cleared explicitly so a reused row does not keep the previous task's description.
            desc.setText("");
        }

        // INVISIBLE keeps the finger's space in the layout, unlike GONE.
        finger.setVisibility(item.showFinger ? View.VISIBLE : View.INVISIBLE);

        // The holder's own listener is set on both targets, so taps use the link stored in this
        // holder.
        goButton.setOnClickListener(this.clickListener);
        groupContent.setOnClickListener(this.clickListener);
    }

}
