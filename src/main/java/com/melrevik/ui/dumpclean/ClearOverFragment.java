package com.melrevik.ui.dumpclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.data.model.App;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.settings.SettingUtils;
import com.rendador.DensityUtil;
import com.rendador.HeaderItem;
import com.rendador.NotificationData;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Base of the page shown after a clean: a header made by the subclass (e.g. the size freed) above
 * a list of section titles ({@link HeaderItem}) and suggested settings ({@link NotificationData},
 * each with a button that turns the setting on). Subclasses fill {@link #items} in
 * {@link #loadAsync()} and refresh the rows' states in {@link #onRefreshRequested()}, which also
 * runs whenever the page comes back to the front.
 */
public abstract class ClearOverFragment extends BaseFragment implements DataObserver {

    /** Row priority of the notification listener access. */
    private static final int PRIORITY_NOTIFICATION_ACCESS = 1;
    /** Row priority of this app's notifications. */
    private static final int PRIORITY_NOTIFICATIONS = 2;
    /** Row priority of the clean entrance app, downloaded from the address the server names. */
    private static final int PRIORITY_SHORTCUT = 3;
    /** Row priority of push messages. */
    private static final int PRIORITY_PUSH = 6;

    /** The rows below the header. */
    protected final List<Object> items = new ArrayList<>();
    protected ResultAdapter adapter;
    /** Holder of the header content; also the parent to inflate that content against. */
    protected FrameLayout config;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataCenter.getInstance(AppContext.getContext()).register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataCenter.getInstance(AppContext.getContext()).unregister(this);
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.initView(inflater, rootView, savedInstanceState);
        Context context = getActivity();
        RecyclerView listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        config = new FrameLayout(context);
        config.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View header = createHeaderContent();
        if (header != null) {
            config.addView(header);
        }
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(listView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        loadAsync();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            onRefreshRequested();
        }
    }

    @Override
    public final void onDataChanged(DataEvent event, Object data) {
        onEvent(event, data);
    }

    /** App data changed (installs, removals, ...); see {@link DataObserver}. */
    public void onEvent(DataEvent event, Object param) {
    }

    /** The page came back to the front: rows may need new states. */
    protected abstract void onRefreshRequested();

    /** Loads the rows into {@link #items} and notifies {@link #adapter}. */
    protected abstract void loadAsync();

    /** The header content, inflated against {@link #config}; null for none. */
    protected abstract View createHeaderContent();

    /** Turns on the setting a row suggests. */
    private void onRowClicked(NotificationData data) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.action)) {
            StatisticReporter.report(data.action + "_click");
        }
        switch (data.priority) {
            case PRIORITY_NOTIFICATION_ACCESS:
                startSettings(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                break;
            case PRIORITY_NOTIFICATIONS:
                CleanState.pushPermissionPending = true;
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            android.net.Uri.fromParts("package", context.getPackageName(), null));
                }
                startSettings(intent);
                break;
            case PRIORITY_SHORTCUT:
                CleanState.shortcutPending = true;
                App app = NotificationPermission.getCleanEntranceApp();
                if (app != null) {
                    DownloadManager2.getInstance(context).download(new App[]{app});
                }
                break;
            case PRIORITY_PUSH:
                SettingUtils.setBoolean(context, SettingUtils.SETTING.PUSH_TIP, true);
                JPushInterface.resumePush(context.getApplicationContext());
                onRefreshRequested();
                break;
            default:
                break;
        }
    }

    private void startSettings(Intent intent) {
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * The header holder, then one row per item.
     */
    protected class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_TITLE = 1;
        private static final int TYPE_SETTING = 2;

        @Override
        public int getItemCount() {
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return items.get(position - 1) instanceof HeaderItem ? TYPE_TITLE : TYPE_SETTING;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (viewType == TYPE_HEADER) {
                return new RecyclerView.ViewHolder(config) {
                };
            }
            if (viewType == TYPE_TITLE) {
                TextView title = new TextView(context);
                title.setTextColor(Color.parseColor("#333333"));
                title.setTextSize(15);
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setCompoundDrawablePadding(DensityUtil.dp(context, 6));
                int padding = DensityUtil.dp(context, 15);
                title.setPadding(padding, padding, padding, DensityUtil.dp(context, 8));
                title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(title) {
                };
            }
            return new SettingHolder(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                return;
            }
            Object item = items.get(position - 1);
            if (item instanceof HeaderItem) {
                HeaderItem header = (HeaderItem) item;
                TextView title = (TextView) holder.itemView;
                if (header.titleRes != 0) {
                    title.setText(header.titleRes);
                }
                Drawable icon = header.iconRes != 0 ? title.getResources().getDrawable(header.iconRes) : null;
                title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            } else if (item instanceof NotificationData && holder instanceof SettingHolder) {
                ((SettingHolder) holder).bind((NotificationData) item);
            }
        }
    }

    private class SettingHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView icon;
        private final TextView title;
        private final TextView content;
        private final TextView button;

        SettingHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtil.dp(context, 15);
            root.setPadding(padding, DensityUtil.dp(context, 12), padding, DensityUtil.dp(context, 12));
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new SimpleDraweeView(context);
            int iconSize = DensityUtil.dp(context, 40);
            root.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(DensityUtil.dp(context, 10), 0, DensityUtil.dp(context, 10), 0);
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(15);
            texts.addView(title);
            content = new TextView(context);
            content.setTextColor(Color.parseColor("#999999"));
            content.setTextSize(12);
            texts.addView(content);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            button = new TextView(context);
            button.setTextSize(13);
            button.setGravity(Gravity.CENTER);
            button.setPadding(DensityUtil.dp(context, 12), DensityUtil.dp(context, 5), DensityUtil.dp(context, 12), DensityUtil.dp(context, 5));
            root.addView(button);
        }

        void bind(final NotificationData data) {
            icon.setImageURI(data.imageUri);
            title.setText(data.title);
            content.setText(data.content);
            if (data.ongoing) {
                button.setText("已开启");
                button.setTextColor(Color.parseColor("#999999"));
                button.setOnClickListener(null);
                button.setEnabled(false);
            } else {
                button.setText("去开启");
                button.setTextColor(Color.parseColor("#1e9cf0"));
                button.setEnabled(data.enabled);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRowClicked(data);
                    }
                });
            }
        }
    }
}
