/*
 * A paged list of function items and news that acts as the InfoStreamView of
 * CleanFinishPresenterImpl. The presenter loads the data and calls back into this fragment, which
 * passes the items to RecommendAdapter and switches the footer between loading, end-of-list and
 * retry states. onFirstPageLoaded installs the footer with its retry handler. Reaching the last
 * item, or tapping retry, asks the presenter for the next page. onResume refreshes the function
 * items. Activities opened from items return with request code 1, which redraws the list. The
 * presenter is destroyed before the fragment.
 */
package com.melrevik.ui.dumpclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.MultiPageListFragment;
import com.melrevik.os.AppContext;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.ToastUtil;
import com.rendador.CleanFinishPresenter;
import com.rendador.CleanFinishPresenterImpl;
import com.rendador.DensityUtil;
import com.rendador.InfoStreamNewsItem;
import com.rendador.InfoStreamView;

import java.util.List;

public class InfoStreamFragment extends MultiPageListFragment implements RecommendAdapter.ItemActionListener
        , InfoStreamView {
    protected CleanFinishPresenter presenter;
    protected RecommendAdapter adapter;
    protected RecyclerViewPlus recyclerView;

    /**
     * Puts the list under the loading overlay, hides the overlay and starts the presenter: the
     * function items, the news or games of its cache, then the next page of news.
     */
    @Override
    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.initView(inflater, rootView, savedInstanceState);
        recyclerView = new RecyclerViewPlus(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecommendAdapter(getActivity());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        ((ViewGroup) rootView).addView(recyclerView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showTopicLoaded();
        presenter = new CleanFinishPresenterImpl(this);
        presenter.loadInfoStream();
        presenter.loadNextPage();
    }

    @Override
    public void onDataLoaded(@NonNull List<Object> items) {
        // Presenter callbacks can arrive after the fragment is detached; a detached fragment
        // ignores them.
        if(!super.isAdded()) return;
        adapter.appendItems(items);
        // The footer is a transparent spacer, full width (-1 is MATCH_PARENT) and 15dp high,
        // converted to pixels with DensityUtil.
        adapter.setFooter(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, DensityUtil.dpToPx(AppContext.getContext(), 15.0F));
                View footer = new View(getActivity());
                footer.setLayoutParams(layoutParams);
                footer.setBackgroundColor(0);
                return footer;
            }
        });
    }

    @Override
    public void onFirstPageLoaded(@NonNull List<Object> items) {
        FragmentActivity activity = super.getActivity();
        // Inflating the footer needs the activity, so a callback that arrives without one is
        // ignored.
        if (activity == null)
            return;
        adapter.appendItems(items);
        super.inflateFootViewInGroup(LayoutInflater.from(activity), recyclerView);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry asks for the next page only when the network is available; otherwise it
                // shows a toast and leaves the footer in the retry state.
                if (!NetworkUtil.isNetworkAvailable(AppContext.getContext()))
                    ToastUtil.show(R.string.net_error_later_try);
                else {
                    showFootLoading();
                    presenter.loadNextPage();
                }
            }
        });
        super.checkLoadingViews();
        // The footer becomes the inflated loading/retry view, replacing the spacer that
        // onDataLoaded sets.
        adapter.setFooter(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return footView;
            }
        });
    }

    @Override
    public void onMoreDataLoaded(@NonNull List<Object> items) {
        if(!super.isAdded()) return;
        adapter.appendItems(items);
    }

    @Override
    public void onLoadingStart() {
        super.showFootReachBottom();
    }

    @Override
    public void onLoadFinished() {
        super.showFootRetry();
    }

    @Override
    public void onContentChanged() {
        super.checkLoadingViews();
    }

    @Override
    public void onItemsAppended(@NonNull List<Object> items) {
        if(!super.isAdded()) return;
        // Unlike the other load callbacks, this one replaces all of the adapter's items with the
        // given list instead of appending.
        adapter.replaceItems(items);
    }

    @Override
    public void onLastItemReached() {
        // Reaching the end of the list shows the loading footer and asks for the next page.
        super.showFootLoading();
        presenter.loadNextPage();
    }

    @Override
    public void onInfoStreamShown(@NonNull InfoStreamNewsItem newsItem) {
        presenter.reportNewsShow(newsItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the presenter to refresh the function items, including when returning
        // from an activity opened by an item.
        presenter.refreshFunctionItems();
    }

    @Override
    public void onOpenIntent(@NonNull Intent intent) {
        // Request code 1 is the value that onActivityResult checks to redraw the list.
        super.startActivityForResult(intent, 1);
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped before the fragment's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from launches made through onOpenIntent redraw the list.
        if (1 == requestCode) {
            adapter.notifyDataSetChanged();
        }
    }
}
