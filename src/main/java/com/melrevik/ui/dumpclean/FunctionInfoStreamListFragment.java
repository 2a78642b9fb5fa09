/*
 * Base list fragment that puts a section of FunctionEntry items above a section of news items.
 * initListViews starts loading the function entries on a background thread, and the result is kept
 * in functionInfos. When news arrives through onItemsLoaded, loadItems takes the stored entries,
 * or loads them if they are still missing, then rebuilds the shared items list on the main thread
 * through buildItems. Pull-to-refresh is switched off, and loadData refreshes through the loader
 * instead. Subclasses supply tags, keys and texts through the abstract methods.
 */
package com.melrevik.ui.dumpclean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrevik.R;
import com.melrevik.ui.infostream.fragment.InfoStreamListFragment;
import com.melrevik.ui.widget.pulltorefresh.PtrFrameLayout;
import com.melrevik.util.AppSettings2;
import com.rendador.BackgroundExecutor;
import com.rendador.FunctionEntry;
import com.rendador.HeaderItem;
import com.rendador.MainThreadScheduler;

import java.util.List;

import rx.schedulers.Schedulers;

public abstract class FunctionInfoStreamListFragment extends InfoStreamListFragment{
	private List<FunctionEntry> functionInfos=null;

	@Override
	protected void initListViews(View fragmentContentView) {
		super.initListViews(fragmentContentView);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		loadFunctionInfosAsync();
	}

	protected abstract String getListTag();

	protected abstract String getStatisticKey();

	protected abstract String getCacheKey();

	protected abstract String registerViewBinders();

	protected abstract String getEmptyTip();

	protected abstract String getHeaderTitle();

	@Override
	protected View createHeaderView() {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		View extraView = createExtraView();
		if (extraView != null)
			linearLayout.addView(extraView);
		return linearLayout;
	}

	protected View createExtraView() {
		return null;
	}

	@Override
	protected boolean isWithLine() {
		return false;
	}

	@Override
	protected void loadData() {
		if (loader != null)
			loader.refresh();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return false;
	}

	protected boolean updateRefreshComplete(int errorCode) {
		return true;
	}

	@Override
	public void onRefresh() {
		if (!isAdded())
			return;
		loadItems(null);
	}

	@Override
	public void onItemsLoaded(List<Object> items) {
		if (!isAdded())
			return;
		// The loader's loading flag is saved here so the valid-cache branch can restore it after
		// the merge.
		boolean oldIsLoading = loader.isLoading();
		// With an invalid cache the incoming news is dropped: the loader is marked loading,
		// onRefresh rebuilds the list with function items only (null news), and the loading views
		// are updated.
		if (!AppSettings2.isCacheValid()) {
			loader.setLoading(true);
			onRefresh();
			super.checkLoadingViews();
		} else {
			loader.setLoading(oldIsLoading);
			loadItems(items);
		}
	}

	@Override
	protected void onAdapterReady() {
		FunctionItemViewBinder functionItemViewBinder = new FunctionItemViewBinder();
		attachBinder(functionItemViewBinder);
		adapter.register(FunctionEntry.class, functionItemViewBinder);
		TitleItemViewBinder titleItemViewBinder = new TitleItemViewBinder();
		attachBinder(titleItemViewBinder);
		adapter.register(HeaderItem.class, titleItemViewBinder);
	}

	/**
	 * Runs only while functionInfos is still null; the loaded list is stored there for loadItems
	 * to reuse.
	 */
	private void loadFunctionInfosAsync() {
		if (functionInfos == null)
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					functionInfos = FunctionInfoLoader.loadFunctionInfos(FunctionInfoStreamListFragment.this);
				}
			});
	}

	public void loadItems(final List<Object> newsItems) {
		rx.Observable.create(new rx.Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				emitFunctions((rx.Subscriber<? super List<FunctionEntry>>) o);
			}

			public void emitFunctions(final rx.Subscriber<? super List<FunctionEntry>> subscriber) {
				// If the entries are not loaded yet, they are loaded on BackgroundExecutor and
				// emitted from that thread; otherwise the stored list is emitted at once. Either
				// way observeOn delivers onNext on the main thread, where buildItems and the
				// adapter run.
				if (functionInfos == null) {

					BackgroundExecutor.execute(new Runnable() {
						@Override
						public void run() {
							functionInfos = FunctionInfoLoader.loadFunctionInfos(FunctionInfoStreamListFragment.this);
							subscriber.onNext(functionInfos);
						}
					});
				} else
					subscriber.onNext(functionInfos);
			}
		}).observeOn(MainThreadScheduler.get()).subscribeOn(Schedulers.io()).subscribe(new rx.Observer<Object>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Object o) {
				applyFunctions((List<FunctionEntry>) o);
			}

			public void applyFunctions(List<FunctionEntry> functionInfos) {
				buildItems(newsItems, functionInfos);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Clears items and rebuilds them: a function header followed by the non-null entries, then a
	 * news header followed by all news items. Either section is left out when its input is null or
	 * empty. Does nothing if items has not been created yet.
	 */
	private void buildItems(List<Object> newsItems, List<FunctionEntry> functionInfos) {
		if (items == null)
			return;
		items.clear();
		if (functionInfos != null && functionInfos.size() > 0) {
			HeaderItem functionTitleInfo = new HeaderItem();
			functionTitleInfo.iconRes = 0;
			functionTitleInfo.titleRes = R.string.common_function;
			items.add(functionTitleInfo);
			for (FunctionEntry functionInfo : functionInfos) {
				if (functionInfo != null)
					items.add(functionInfo);
			}
			// items was just cleared, so a size of 1 means only the header is in it; for example,
			// entries [null, null] give [header], and the header is removed.
			if (items.size() == 1)
				items.remove(0);
		}

		if (newsItems != null && newsItems.size() > 0) {
			HeaderItem newsTitleInfo = new HeaderItem();
			newsTitleInfo.iconRes = R.drawable.clean_news;
			newsTitleInfo.titleRes = R.string.today_news;
			items.add(newsTitleInfo);
			items.addAll(newsItems);
		}
	}
}
