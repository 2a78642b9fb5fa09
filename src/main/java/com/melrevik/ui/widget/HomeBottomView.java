package com.melrevik.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melrevik.ui.home.bottom.BottomBarItem;
import com.rendador.TabManager;

/**
 * Bottom bar of the home screen: one equally wide view per tab, tagged with its
 * {@link BottomBarItem}. Taps are reported to an {@link OnItemClickListener}; the caller decides
 * which tab becomes selected.
 */
public class HomeBottomView extends LinearLayout {

    private TabManager<BottomBarItem> items;
    private OnItemClickListener listener;

    public HomeBottomView(Context context) {
        this(context, null);
    }

    public HomeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Creates a view for each tab.
     */
    public void setItems(TabManager<BottomBarItem> items) {
        this.items = items;
        removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final BottomBarItem item = items.get(i);
            if (item == null) {
                continue;
            }
            View itemView = item.createView(this);
            if (itemView == null) {
                continue;
            }
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item.getType(), v, position);
                    }
                }
            });
            addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Rebuilds the bar after the tabs changed, keeping the selected tab.
     */
    public void updateItems(TabManager<BottomBarItem> items) {
        String selectedType = null;
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                BottomBarItem item = this.items.get(i);
                if (item != null && item.isSelected()) {
                    selectedType = item.getType();
                }
            }
        }
        setItems(items);
        if (selectedType != null) {
            setSelectedItemView(selectedType);
        }
    }

    /**
     * Selects the tab of the given type and unselects the others.
     */
    public void setSelectedItemView(String type) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            BottomBarItem item = items.get(i);
            if (item != null) {
                item.setSelected(TextUtils.equals(type, item.getType()));
            }
        }
    }

    /**
     * Selects the tab at the position and unselects the others.
     */
    public void setSelectedItemView(int position) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            BottomBarItem item = items.get(i);
            if (item != null) {
                item.setSelected(i == position);
            }
        }
    }

    /**
     * Told when a tab is tapped.
     */
    public interface OnItemClickListener {

        /**
         * @param type     the tab's type
         * @param view     the tab's view, tagged with its BottomBarItem
         * @param position the tab's position
         */
        void onItemClick(String type, View view, int position);
    }
}
