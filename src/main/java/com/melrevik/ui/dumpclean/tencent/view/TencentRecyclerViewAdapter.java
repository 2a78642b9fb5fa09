package com.melrevik.ui.dumpclean.tencent.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevik.ui.widget.RecyclerViewPlus;
import com.rendador.DensityUtil;
import com.rendador.Item;
import com.rendador.ItemList;
import com.rendador.OnItemClickListener;
import com.rendador.ScanController;
import com.rendador.SelectionState2;
import com.rendador.SuggestButtonBinder;
import com.rendador.UserCleanItemBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the chat app clean screen. Items that open a detail list (mode
 * {@link Item#MODE_LIST}) get a row each; the other items are cleaned together through the
 * suggest button row, shown first while there are such items.
 */
public class TencentRecyclerViewAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    private static final int TYPE_SUGGEST = 1;
    private static final int TYPE_ITEM = 2;

    private final ItemList itemList;
    private final List<Item> listItems = new ArrayList<Item>();
    private final SelectionState2 selectionState = new SelectionState2(new ArrayList<Item>());
    private OnItemClickListener itemClickListener;

    /**
     * @param presenter the scan that produced the list; rows are read from itemList only
     */
    public TencentRecyclerViewAdapter(ScanController presenter, ItemList itemList, Context context) {
        this.itemList = itemList;
        refresh();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Re-reads the scan result into the rows and the suggest selection. Call
     * notifyDataSetChanged afterwards.
     */
    public void refresh() {
        listItems.clear();
        List<Item> suggested = new ArrayList<Item>();
        List<Item> items = itemList == null ? null : itemList.getItems();
        if (items != null) {
            for (Item item : items) {
                if (item == null) {
                    continue;
                }
                if (item.getMode() == Item.MODE_LIST) {
                    listItems.add(item);
                } else {
                    suggested.add(item);
                }
            }
        }
        selectionState.setItems(suggested);
    }

    /**
     * @return the selection cleaned by the suggest button
     */
    public SelectionState2 getSelectionState() {
        return selectionState;
    }

    /**
     * @return the {@link SelectionState2} or {@link Item} at the content position, or null
     */
    public Object getItem(int position) {
        if (hasSuggestRow()) {
            if (position == 0) {
                return selectionState;
            }
            position--;
        }
        if (position < 0 || position >= listItems.size()) {
            return null;
        }
        return listItems.get(position);
    }

    private boolean hasSuggestRow() {
        return selectionState.getItems() != null && !selectionState.getItems().isEmpty();
    }

    @Override
    public int getContentItemCount() {
        return listItems.size() + (hasSuggestRow() ? 1 : 0);
    }

    @Override
    protected int getContentItemViewType(int position) {
        return getItem(position) instanceof SelectionState2 ? TYPE_SUGGEST : TYPE_ITEM;
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SUGGEST) {
            return new InnerViewHolderSuggestBtn(parent.getContext());
        }
        return new InnerViewHolderUserClean(parent.getContext());
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        Object object = getItem(position);
        if (holder instanceof InnerViewHolderSuggestBtn && object instanceof SelectionState2) {
            InnerViewHolderSuggestBtn suggestHolder = (InnerViewHolderSuggestBtn) holder;
            new SuggestButtonBinder(itemClickListener, position, suggestHolder, (SelectionState2) object)
                    .bind(suggestHolder, (SelectionState2) object);
        } else if (holder instanceof InnerViewHolderUserClean && object instanceof Item) {
            InnerViewHolderUserClean itemHolder = (InnerViewHolderUserClean) holder;
            new UserCleanItemBinder(itemClickListener, position, itemHolder, (Item) object)
                    .bind(itemHolder, (Item) object);
        }
    }

    /**
     * Row holding the button that cleans the suggested items.
     */
    public static class InnerViewHolderSuggestBtn extends ContentViewHolder {
        public TextView suggestButton;

        InnerViewHolderSuggestBtn(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dp(context, 16);
            root.setPadding(padding, padding, padding, padding);
            suggestButton = new TextView(context);
            suggestButton.setGravity(Gravity.CENTER);
            suggestButton.setMinHeight(DensityUtil.dp(context, 44));
            root.addView(suggestButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Row of one item with a detail list: icon, name and size.
     */
    public static class InnerViewHolderUserClean extends ContentViewHolder {
        public ImageView iconImage;
        public TextView titleText;
        public TextView sizeText;

        InnerViewHolderUserClean(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtil.dp(context, 16);
            root.setPadding(padding, padding, padding, padding);
            iconImage = new ImageView(context);
            int iconSize = DensityUtil.dp(context, 36);
            root.addView(iconImage, new LinearLayout.LayoutParams(iconSize, iconSize));
            titleText = new TextView(context);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            titleParams.leftMargin = padding;
            root.addView(titleText, titleParams);
            sizeText = new TextView(context);
            root.addView(sizeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
