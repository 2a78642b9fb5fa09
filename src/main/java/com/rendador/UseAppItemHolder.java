/*
 * Shows one app-usage task row and runs its tap action. The constructor inflates the row and
 * caches its views; bind fills them from a UsageInfo, picks one of three actions into actionState
 * and rebinds listeners through bindActions, whose click listener reads actionState when tapped. A
 * tap opens the app, shows a download or play guide dialog, or reports usage; the report callbacks
 * set the item's status to 1 and back to 0 and refresh the shared adapter, which makes bind show
 * or clear the in-progress label.
 */
package com.rendador;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.BaseHelper;
import com.melrevik.ui.xingqiu.dao.UsageInfo;
import com.melrevik.ui.xingqiu.view.GuideDownloadDialogFragment;
import com.melrevik.ui.xingqiu.view.GuideUseAppDialogFragment;
import com.melrevik.ui.xingqiu.view.UseAppTaskActivity;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.DateUtil2;
import com.melrevik.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class UseAppItemHolder {
    /**
     * Action codes stored in actionState by bind and compared in the click listener; only their
     * being distinct matters here.
     */
    private final int actionOpen = 0;
    private final int actionReceive = 1;
    private final int actionPlay = 2;

    /**
     * Optional; while it reports intercepting, taps on the row do nothing.
     */
    private ClickInterceptor clickInterceptor;

    private FragmentActivity activity;
    public View itemView;
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView descView;
    private View coinLayout;
    private View coinIcon;
    private TextView actionText;
    private View useCountView;
    /**
     * Set by bind and read when the row is tapped, so it holds whatever the latest bind chose; the
     * in-progress branch of bind leaves it unchanged.
     */
    private int actionState;
    /**
     * Notified from the report callbacks so the list rebinds and shows the item's new status.
     */
    private AppUsageAdapter adapter;
    private final int stateNone = 0;
    private final int stateReceive = 1;

    UseAppItemHolder(LayoutInflater inflater, ViewGroup parent, AppUsageAdapter adapter) {
        itemView = inflater.inflate(R.layout.list_item_use_app, parent, false);

        iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_app_icon);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        descView = (TextView) itemView.findViewById(R.id.tvDesc);
        coinLayout = itemView.findViewById(R.id.layCoinValue);
        actionText = (TextView) itemView.findViewById(R.id.tvUseApp);
        coinIcon = itemView.findViewById(R.id.iv_coin_icon);
        useCountView = itemView.findViewById(R.id.tvUseCount);

        // The row is inflated without attaching to the parent; activity stays null unless the
        // parent's context is a FragmentActivity, and then taps reach no action because the click
        // listener requires one.
        Context context = parent.getContext();
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        this.adapter = adapter;
    }

    /**
     * Items other than UsageInfo leave the row untouched.
     */
    void bind(int pos, Object item) {
        if (item instanceof UsageInfo) {
            final UsageInfo usageInfo = (UsageInfo) item;
            FrescoLoader.loadThumbnail(iconView, usageInfo.getIconUrl());
            titleView.setText(usageInfo.getTitle());
            useCountView.setVisibility(View.GONE);

            int totalDays = AppSettings2.getUseAppTaskDays();
            Date now = new Date(System.currentTimeMillis());
            int startDays = DateUtil2.daysBetween(new Date(BaseHelper.unboxLongOrZero(usageInfo.getInstallTime())), now);
            // Days left in the task: with a 7-day task installed 2 days earlier, startDays is 2
            // and daysCount 5, and the open branch below lowers it to 4.
            int daysCount = totalDays - startDays;

            // Reset first because a previous bind in the in-progress branch may have disabled
            // these views.
            coinLayout.setEnabled(true);
            itemView.setEnabled(true);
            // Daily limit reached or already reported today: the action becomes open and no coin
            // icon is shown.
            if (UseAppTaskActivity.dailyLimitReached || AppUsageReporter.isReportedToday(usageInfo)) {
                coinIcon.setVisibility(View.GONE);
                actionText.setText("打开");
                daysCount--;
                actionState = actionOpen;
            } else {
                // Status 1 is set by the report's onStart and reset to 0 in onSuccess and
                // onFailed, so it marks a report in flight; the row is disabled meanwhile.
                if (usageInfo.getStatus() == 1) {
                    coinLayout.setEnabled(false);
                    itemView.setEnabled(false);
                    actionText.setText("领取中");
                    coinIcon.setVisibility(View.GONE);
                } else {
                    coinIcon.setVisibility(View.VISIBLE);
                    int rewardCoin = AppUsageReporter.getCoinsPerReport();
                    actionText.setText("领取" + rewardCoin);
                    // On the install day a tap shows the download guide; on later days it checks
                    // the remaining play time and may report usage.
                    if (startDays == 0) {
                        actionState = actionReceive;
                    } else {
                        actionState = actionPlay;
                    }
                }
            }
            // Listeners are replaced on every bind so they capture the current item.
            bindActions(usageInfo);

            // The description follows the same priority as the action: daily limit first, then
            // already reported, then the reward offer; each Html.fromHtml call falls back to the
            // same wording without the color markup if it throws.
            if (UseAppTaskActivity.dailyLimitReached) {
                if (daysCount > 0) {
                    try {
                        descView.setText(Html.fromHtml("今天已达上限，还可领取<font color='#ffa200'>" + daysCount + "天</font>"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        descView.setText("今天已达上限，还可领取" + daysCount + "天");
                    }
                } else {
                    descView.setText("今天已达上限");
                }
            } else {
                if (AppUsageReporter.isReportedToday(usageInfo)) {
                    if (daysCount > 0) {
                        try {
                            descView.setText(Html.fromHtml("今天金币已发，还可领取<font color='#ffa200'>" + daysCount + "天</font>"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            descView.setText("今天金币已发，还可领取" + daysCount + "天");
                        }
                    } else {
                        descView.setText("今天金币已发");
                    }
                } else {
                    try {
                        descView.setText(Html.fromHtml(
                                "每天" + AppUsageReporter.getCoinsPerReport() + "金，还可领取<font color='#ffa200'>" + daysCount + "天</font>"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        descView.setText("每天" + AppUsageReporter.getCoinsPerReport() + "金，还可领取" + daysCount + "天");
                    }
                }
            }
        }
    }

    void setClickInterceptor(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    /**
     * Ties the row's tag to the item and installs the click and touch listeners; the click
     * listener reads the tag and actionState at tap time, not at bind time.
     */
    private void bindActions(final UsageInfo usageInfo) {
        itemView.setTag(usageInfo);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An intercepting ClickInterceptor swallows the tap before any action runs.
                if(clickInterceptor != null && clickInterceptor.isIntercepting()){
                    return;
                }
                if (view.getTag() instanceof UsageInfo) {
                    // False when activity is null, since instanceof rejects null.
                    if (activity instanceof FragmentActivity) {
                        final UsageInfo tag = (UsageInfo) view.getTag();
                        if (actionState == actionOpen) {
							StatisticReporter.onEvent("xq_usezs_open");
                            ConfigCache.getInstance().openDeepLinkOncePerDay(usageInfo.getPackageName(), usageInfo.getInstallTime());
                        } else if (actionState == actionReceive) {
                            GuideDownloadDialogFragment.newInstance((App) null, tag).show(activity.getSupportFragmentManager(), "use_app_guide_dialog_show");
                        } else if (actionState == actionPlay) {
                            long leftTime = TimeProvider.getRemainingSeconds(tag);
                            if (leftTime > 0) {
                                // Remaining time is shown in seconds, or in whole minutes by
                                // integer division: 150 seconds shows 2 minutes and 59 seconds
                                // shows 0.
                                String desc = TimeProvider.isSecondsMode() ? "还需打开试玩<font color='#FF5040'>" + leftTime + "秒</font>，即可领取奖励" : "联网试玩<font color='#FF5040'>" + leftTime / 60 + "分钟</font>，即可领取奖励";
                                GuideUseAppDialogFragment.newInstance(tag.getPackageName(), desc, usageInfo.getInstallTime()).show(activity.getSupportFragmentManager(), "use_app_guide_dialog");
                            } else {
                                // Time is used up, so usage is reported: onStart marks the item in
                                // flight and rebinds, onFailed clears it, rebinds and shows a
                                // toast, and onSuccess clears it and posts UseAppRefreshEvent
                                // without notifying the adapter.
                                AppUsageReporter.reportAppUsage(tag, new AppUsageReporter.UsageReportCallback() {
                                    @Override
                                    public void onStart() {
                                        tag.setStatus(1);
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        tag.setStatus(0);
                                        EventBus.getDefault().post(new UseAppRefreshEvent());
                                        AppUsageReporter.showAuthorityToast();
                                        AppUsageReporter.trackTaskClick(view, "shiwanlingjinbi", "trigger", "领取M金");
                                    }

                                    @Override
                                    public void onFailed() {
                                        tag.setStatus(0);
                                        adapter.notifyDataSetChanged();
                                        ToastUtil.show(AppContext.getContext().getString(R.string.show_status_too_many_redirects));
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps the press point under the click_view tag key; returning false lets
                        // the normal touch handling, and with it the click listener, still run.
                        view.setTag(R.id.click_view, new PointF(event.getX(), event.getY()));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
