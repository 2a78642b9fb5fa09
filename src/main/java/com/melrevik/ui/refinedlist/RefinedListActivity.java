package com.melrevik.ui.refinedlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.R;
import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.data.model.App;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.common.applist.AppListBinder;
import com.melrevik.ui.common.applist.viewbinder.AppListViewHolder;
import com.melrevik.ui.detail.DetailActivity;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.ui.widget.TitleBar;
import com.rendador.AppConverter;
import com.rendador.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 精品推荐: the full list of refined apps. Extras: "title" and "from_where", the source the
 * downloads and detail pages are reported with.
 */
public class RefinedListActivity extends ImmersiveActivity {

    private final List<App> apps = new ArrayList<>();
    private final ListConfig config = new DefaultListConfig();
    private AppsAdapter adapter;
    private Subscription subscription;
    private int fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        Intent intent = getIntent();
        String title = intent != null ? intent.getStringExtra("title") : null;
        fromWhere = intent != null ? intent.getIntExtra("from_where", -1) : -1;
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(title);

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppsAdapter();
        list.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.content)).addView(list, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        subscription = config.getRefinedApps()
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<List<ListAppEntity>>() {
                    @Override
                    public void call(List<ListAppEntity> entities) {
                        List<App> loaded = new AppConverter.Builder().convert(entities);
                        apps.clear();
                        if (loaded != null) {
                            apps.addAll(loaded);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private class AppsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
        private final AppListBinder binder;

        AppsAdapter() {
            binder = new AppListBinder(RefinedListActivity.this);
            binder.setSource(fromWhere);
            binder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object app = v.getTag(R.id.download_item);
                    if (app instanceof App) {
                        Intent detail = new Intent(RefinedListActivity.this, DetailActivity.class);
                        detail.putExtra(App.class.getSimpleName(), (App) app);
                        detail.putExtra("from_where", fromWhere);
                        startActivity(detail);
                    }
                }
            });
        }

        @Override
        public int getContentItemCount() {
            return apps.size();
        }

        @Override
        public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_item, parent, false);
            return new AppListViewHolder(view);
        }

        @Override
        protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
            binder.bind((AppListViewHolder) holder, apps.get(position), position, position, null);
        }
    }
}
