package com.melrevik.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that can show an empty view while its adapter has no content rows and forwards
 * scroll events to a {@link RecyclerScrollListener}. Its {@link HeaderFooterItemAdapter} puts
 * header and footer views around the content rows.
 */
public class RecyclerViewPlus extends RecyclerView {
    private View emptyView;
    private RecyclerScrollListener scrollListener;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerViewPlus(Context context) {
        this(context, null);
    }

    public RecyclerViewPlus(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPlus(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    /**
     * Sets the view shown instead of this list while the adapter has no content rows (headers and
     * footers do not count).
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Sets the single listener told about this list's scroll state and offsets; null removes it.
     */
    public void setListviewScrollListener(RecyclerScrollListener listener) {
        this.scrollListener = listener;
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        int count = 0;
        if (adapter instanceof HeaderFooterItemAdapter) {
            HeaderFooterItemAdapter hfAdapter = (HeaderFooterItemAdapter) adapter;
            count = hfAdapter.getItemCount() - hfAdapter.getHeaderCount() - hfAdapter.getFooterCount();
        } else if (adapter != null) {
            count = adapter.getItemCount();
        }
        boolean empty = count <= 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Adapter that shows header views, then the content rows, then footer views. Subclasses supply
     * the content through {@link #getContentItemCount()}, {@link #getContentItemViewType(int)},
     * {@link #onCreateContentViewHolder(ViewGroup, int)} and
     * {@link #onBindContentViewHolder(ContentViewHolder, int)}; content positions start at 0
     * after the headers.
     */
    public static abstract class HeaderFooterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

        private final List<HeaderFooterCreator> headers = new ArrayList<HeaderFooterCreator>();
        private final List<HeaderFooterCreator> footers = new ArrayList<HeaderFooterCreator>();

        /**
         * Adds a header after the existing ones.
         */
        public void addHeader(HeaderFooterCreator creator) {
            headers.add(creator);
            notifyDataSetChanged();
        }

        /**
         * Replaces all headers with this one.
         */
        public void setHeaderCreator(HeaderFooterCreator creator) {
            headers.clear();
            headers.add(creator);
            notifyDataSetChanged();
        }

        /**
         * Adds a footer after the existing ones.
         */
        public void addFooter(HeaderFooterCreator creator) {
            footers.add(creator);
            notifyDataSetChanged();
        }

        /**
         * Replaces all footers with this one.
         */
        public void setFooter(HeaderFooterCreator creator) {
            footers.clear();
            footers.add(creator);
            notifyDataSetChanged();
        }

        public int getHeaderCount() {
            return headers.size();
        }

        public int getFooterCount() {
            return footers.size();
        }

        /**
         * @return the number of content rows
         */
        public int getContentItemCount() {
            return 0;
        }

        /**
         * @return the view type of the content row at the content position; must not be one of
         * the large negative values reserved for headers and footers
         */
        protected int getContentItemViewType(int position) {
            return 0;
        }

        /**
         * Creates the holder of a content row.
         */
        public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            throw new IllegalStateException("No content view holder for view type " + viewType);
        }

        /**
         * Binds the content row at the content position.
         */
        protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        }

        /**
         * Binds a content holder; the position is the content position. Calls
         * {@link #onBindContentViewHolder(ContentViewHolder, int)}.
         */
        protected void onBindViewHolder(ContentViewHolder holder, int position) {
            onBindContentViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return headers.size() + getContentItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCount = headers.size();
            if (position < headerCount) {
                return TYPE_HEADER_BASE + position;
            }
            int contentCount = getItemCount() - headerCount - footers.size();
            int contentPosition = position - headerCount;
            if (contentPosition < contentCount) {
                return getContentItemViewType(contentPosition);
            }
            return TYPE_FOOTER_BASE + (contentPosition - contentCount);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                return new HeaderFooterViewHolder(headers.get(viewType - TYPE_HEADER_BASE).createView(parent));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
                return new HeaderFooterViewHolder(footers.get(viewType - TYPE_FOOTER_BASE).createView(parent));
            }
            return onCreateContentViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ContentViewHolder) {
                onBindViewHolder((ContentViewHolder) holder, position - headers.size());
            }
        }

        /**
         * Holder of a content row.
         */
        public static class ContentViewHolder extends RecyclerView.ViewHolder {
            public ContentViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Builds the view of a header or footer when the list first needs it.
         */
        public static abstract class HeaderFooterCreator {
            protected abstract View createView(ViewGroup parent);
        }

        private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
            HeaderFooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
