package com.melrevik.ui.settings.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.ui.settings.SettingActivity;
import com.rendador.AuthorityItem;
import com.rendador.AuthorityPresenter;
import com.rendador.AuthorityPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The special accesses the app asks for (usage access, notification access) with their state; a
 * tap on one not yet granted opens the system page that grants it.
 */
public class AuthoritySettingsFragment extends Fragment implements AuthorityView, SettingActivity.OnCloseListener {

    /** Row kind of the usage access. */
    private static final int KIND_USAGE = 1;
    /** Row kind of the notification access. */
    private static final int KIND_NOTIFICATION = 2;

    private final List<AuthorityItem> items = new ArrayList<>();
    private AuthorityPresenter presenter;
    private RowAdapter adapter;

    public static AuthoritySettingsFragment newInstance() {
        return new AuthoritySettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AuthorityPresenterImpl(this);
        presenter.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        RecyclerView listView = new RecyclerView(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void showItems(List<AuthorityItem> newItems) {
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
        presenter.checkAccessTime();
    }

    private void openAccessSettings(AuthorityItem item) {
        Intent intent = item.kind == KIND_USAGE
                ? new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                : new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        try {
            startActivity(intent);
            presenter.resetAccessTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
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
        public void onBindViewHolder(RowHolder holder, int position) {
            final AuthorityItem item = items.get(position);
            boolean header = item.viewType == 2;
            holder.title.setText(item.titleRes);
            holder.title.setTextSize(header ? 13 : 15);
            holder.title.setTextColor(Color.parseColor(header ? "#999999" : "#333333"));
            holder.content.setVisibility(header || item.contentRes == 0 ? View.GONE : View.VISIBLE);
            if (item.contentRes != 0) {
                holder.content.setText(item.contentRes);
            }
            holder.status.setVisibility(header || item.statusRes == 0 ? View.GONE : View.VISIBLE);
            if (item.statusRes != 0) {
                holder.status.setText(item.statusRes);
                holder.status.setTextColor(Color.parseColor(item.actionable ? "#1e9cf0" : "#999999"));
            }
            if (!header && item.actionable && (item.kind == KIND_USAGE || item.kind == KIND_NOTIFICATION)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAccessSettings(item);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
            }
        }
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView status;

        RowHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(context, 15);
            root.setPadding(padding, dp(context, 12), padding, dp(context, 12));
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            texts.addView(title);
            content = new TextView(context);
            content.setTextColor(Color.parseColor("#999999"));
            content.setTextSize(12);
            texts.addView(content);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            status = new TextView(context);
            status.setTextSize(13);
            status.setPadding(dp(context, 10), 0, 0, 0);
            root.addView(status);
        }
    }
}
