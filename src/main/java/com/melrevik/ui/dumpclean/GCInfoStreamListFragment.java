/*
 * Result screen shown after a clean. Its header shows the freed size as a number and a unit, above
 * a native ad, and the list holds a title plus NotificationData entries. newInstance packs the
 * freed size and the ad options into the arguments. loadAsync loads the notifications on an io
 * thread and appends them on the main thread. updateItemStates sets each entry's ongoing flag from
 * the current permission state, both after loading and on every refresh request. When a pending
 * push permission or shortcut install completes, it is reported once and its CleanState flag is
 * cleared.
 */
package com.melrevik.ui.dumpclean;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.ui.UnionAdHelper;
import com.melrevik.ui.home.InterstitialAdManager;
import com.melrevik.util.AppSettings2;
import com.rendador.HeaderItem;
import com.rendador.MainThreadScheduler;
import com.rendador.NotificationData;

import java.util.List;

import rx.schedulers.Schedulers;

public class GCInfoStreamListFragment extends ClearOverFragment {
    private long deleteSize;
    private FrameLayout nativeAdContainer;

    /**
     * The freed size is always stored. With a non-empty ad URL setting, the arguments carry that
     * URL, hide the title and progress, show the divider and set a from_where value; otherwise
     * every ad is hidden.
     */
    public static GCInfoStreamListFragment newInstance(String destination, long deleteSize) {
        GCInfoStreamListFragment fragment = new GCInfoStreamListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_key_delete_size", deleteSize);
        String adUrl = AppSettings2.getAdUrl();
        if (!TextUtils.isEmpty(adUrl)) {
            bundle.putString("key_ad_url", adUrl);
            bundle.putBoolean("key_hide_title", true);
            bundle.putBoolean("key_hide_progress", true);
            bundle.putBoolean("bundle_key_show_divider", true);
            bundle.putInt("from_where", 185);
        } else {
            bundle.putBoolean("key_ad_hide_all", true);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater inflater, View fragmentContentView, Bundle savedInstanceState) {
        super.initView(inflater, fragmentContentView, savedInstanceState);
        // The interstitial is shown only when the manager reports it is not already active.
        if (!InterstitialAdManager.isActive()) {
            InterstitialAdManager.show(3);
        }
    }

    @Override
    protected void onRefreshRequested() {
        updateItemStates();
    }

    /**
     * Recomputes the ongoing flag of every NotificationData in items and redraws the list; it does
     * nothing when the fragment is detached or the list is empty.
     */
    private void updateItemStates() {
        if (!super.isAdded())
            return;
        if (items == null || items.size() <= 0)
            return;
        for (Object item : items) {
            if (item instanceof NotificationData) {
                NotificationData notificationData = (NotificationData) item;
                notificationData.ongoing = isPermissionGranted(notificationData.priority);
                // The push-permission finish is reported only for a priority 2 entry that is now
                // on, and clearing the pending flag stops later refreshes from reporting it again.
                if (CleanState.pushPermissionPending && notificationData.ongoing && 2 == notificationData.priority) {
                    StatisticReporter.report("clean_finish_pushpermissions_finish");
                    CleanState.pushPermissionPending = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps priority to a check: 1 is notification permission, 2 is notification enabled, 3 is
     * shortcut, 6 is push. Any other priority counts as not granted, so its entry's ongoing flag
     * is false.
     */
    private boolean isPermissionGranted(int priority) {
        boolean permission = false;
        switch (priority) {
            case 1:
                permission = NotificationPermission.isGranted();
                break;
            case 2:
                permission = CleanState.isNotificationEnabled();
                break;
            case 3:
                permission = CleanState.isShortcutEnabled();
                break;
            case 6:
                permission = CleanState.isPushEnabled();
                break;
        }
        return permission;
    }

    @Override
    protected void loadAsync() {
        rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emitNotifications((rx.Subscriber<? super List<NotificationData>>) o);
            }

            public void emitNotifications(rx.Subscriber<? super List<NotificationData>> subscriber) {
                subscriber.onNext(CleanState.loadNotifications());
            }
        }).observeOn(MainThreadScheduler.get()).subscribeOn(Schedulers.io()).subscribe(new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object notifications) {
                applyNotifications((List<NotificationData>) notifications);
            }

            public void applyNotifications(List<NotificationData> notifications) {
                // A null or empty result adds nothing, not even the title item.
                if (notifications == null || notifications.size() <= 0)
                    return;
                items.add(createTitleItem());
                for (NotificationData notification : notifications) {
                    if (notification != null) {
                        items.add(notification);
                        // Each shown entry with a non-empty action reports that action once, when
                        // the list is built.
                        if(!TextUtils.isEmpty(notification.action))
                        StatisticReporter.report(notification.action);
                    }
                }
                // Sets the permission flags on the new entries and notifies the adapter, which the
                // append itself does not do.
                updateItemStates();
            }
        });
    }

    private HeaderItem createTitleItem() {
        HeaderItem titleInfo = new HeaderItem();
        titleInfo.titleRes = R.string.clear_over_tool_title_item_title;
        titleInfo.iconRes = 0;
        return titleInfo;
    }

    @Override
    protected View createHeaderContent() {
        View headerContent = LayoutInflater.from(getActivity()).inflate(R.layout.clean_over_result, config, false);
        // The size comes from the arguments set in newInstance; without arguments it stays at its
        // field default of 0.
        if (getArguments() != null)
            deleteSize = getArguments().getLong("bundle_key_delete_size");
        String[] sizeTV = SizeFormatter.formatSizeParts(deleteSize);
        // The header texts are set only when the formatter returns exactly two parts, the number
        // and the unit; otherwise the layout's own texts stay.
        if (sizeTV != null && sizeTV.length == 2) {
            ((TextView) headerContent.findViewById(R.id.tv_size)).setText(sizeTV[0]);
            ((TextView) headerContent.findViewById(R.id.tv_unit)).setText(sizeTV[1]);
        }
        nativeAdContainer = (FrameLayout) headerContent.findViewById(R.id.native_express_ad_container);
        UnionAdHelper.loadAd(nativeAdContainer, getActivity(), 2, null);
        return headerContent;
    }

    @Override
    public void onEvent(DataEvent event, Object param) {
        super.onEvent(event, param);
        // A Pair event with "pref.app.install" and the shortcut package name means the shortcut
        // was installed while it was still pending, so it is reported once and the flag is
        // cleared.
        if (CleanState.shortcutPending && param instanceof Pair) {
            Pair pair = (Pair) param;
            if ("pref.app.install".equals(pair.first) && "com.market.cleanshotcut".equals(pair.second)) {
                StatisticReporter.report("clean_finish_shortcut_finish");
                CleanState.shortcutPending = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The interstitial listener is removed together with the view, so it does not keep calling
        // back into a destroyed view.
        InterstitialAdManager.unregisterListener();
    }
}
