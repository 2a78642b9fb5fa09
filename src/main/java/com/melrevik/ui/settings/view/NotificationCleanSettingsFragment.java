package com.melrevik.ui.settings.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.datacenter.DataEvent;
import com.melrevik.os.datacenter.DataObserver;
import com.melrevik.ui.settings.SettingActivity;
import com.rendador.CleanItem;
import com.rendador.NotificationCleanPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the notification cleaner: the master switch first, then every installed app with
 * its own switch. Apps installed or removed meanwhile are added or dropped.
 */
public class NotificationCleanSettingsFragment extends Fragment
        implements NotificationCleanView, SettingActivity.OnCloseListener, DataObserver {

    private final List<CleanItem> items = new ArrayList<>();
    private NotificationCleanPresenter presenter;
    private RowAdapter adapter;

    public static NotificationCleanSettingsFragment newInstance() {
        return new NotificationCleanSettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NotificationCleanPresenter(this);
        DataCenter.getInstance(AppContext.getContext()).register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        RecyclerView listView = new RecyclerView(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        presenter.load();
        presenter.refresh();
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataCenter.getInstance(AppContext.getContext()).unregister(this);
    }

    @Override
    public void showItems(List<CleanItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClose() {
        // Every change is stored as it is made.
    }

    @Override
    public void onDataChanged(DataEvent event, Object data) {
        if (!(data instanceof Pair) || !isAdded()) {
            return;
        }
        final Pair pair = (Pair) data;
        if (!(pair.second instanceof String)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("pref.app.install".equals(pair.first)) {
                    presenter.addApp((String) pair.second);
                } else if ("pref.app.remove".equals(pair.first)) {
                    presenter.removeApp((String) pair.second);
                }
            }
        });
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private final class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(RowHolder holder, final int position) {
            CleanItem item = items.get(position);
            boolean header = item.viewType == 2;
            holder.title.setText(item.appName);
            holder.title.setTextSize(header ? 13 : 15);
            holder.title.setTextColor(Color.parseColor(header ? "#999999" : "#333333"));
            holder.summary.setText(item.summary);
            holder.summary.setVisibility(header || item.summary == null ? View.GONE : View.VISIBLE);
            holder.icon.setVisibility(!header && item.showIcon && item.iconUri != null ? View.VISIBLE : View.GONE);
            holder.icon.setImageDrawable(null);
            if (!header && item.showIcon && item.iconUri != null) {
                loadIcon(holder.icon, item.iconUri);
            }
            holder.toggle.setVisibility(header ? View.GONE : View.VISIBLE);
            holder.toggle.setChecked(item.enabled);
            if (header) {
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.toggleItem(position);
                    }
                });
            }
        }

        /** Icons are given as "app://package"; they come from the installed app. */
        private void loadIcon(ImageView view, Uri uri) {
            String packageName = uri.getHost();
            if (packageName == null) {
                return;
            }
            try {
                view.setImageDrawable(view.getContext().getPackageManager().getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
                view.setImageDrawable(null);
            }
        }
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView summary;
        final CheckBox toggle;

        RowHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(context, 15);
            root.setPadding(padding, dp(context, 10), padding, dp(context, 10));
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36));
            iconParams.rightMargin = dp(context, 10);
            root.addView(icon, iconParams);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            texts.addView(title);
            summary = new TextView(context);
            summary.setTextColor(Color.parseColor("#999999"));
            summary.setTextSize(12);
            texts.addView(summary);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            toggle = new CheckBox(context);
            toggle.setClickable(false);
            toggle.setFocusable(false);
            root.addView(toggle);
        }
    }
}
