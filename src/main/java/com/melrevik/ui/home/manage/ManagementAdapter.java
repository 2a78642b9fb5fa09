/*
 * Shows a mixed list whose element type picks the row: a List becomes a four-cell grid row, a
 * String a title, a NotificationParams a single row and a DivideBlockItem a divider bar. Binding
 * tags each clickable view with its NotificationParams and gives it the one shared click listener,
 * which reads that tag. The first grid row created hands its first cell to showGuide. That method
 * waits on layout passes until the cell rests 10dp from the left and the GuideListener agrees,
 * then stores the cell's bounds in GuideState and reports it.
 */
package com.melrevik.ui.home.manage;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.home.manage.viewholder.DivideBlockViewHolder;
import com.melrevik.ui.home.manage.viewholder.FourItemsViewHolder;
import com.melrevik.ui.home.manage.viewholder.ManagementTitleViewHolder;
import com.melrevik.ui.home.manage.viewholder.SingleItemViewHolder;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.util.AppSettings2;
import com.rendador.BadgeDrawable;
import com.rendador.DensityUtil;
import com.rendador.GuideState;
import com.rendador.NotificationParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理列表项适配器
 */
public class ManagementAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    
    /**
     * Shared by every clickable cell and row; the clicked view's tag holds its NotificationParams.
     */
    private View.OnClickListener itemClickListener;
    private boolean needsRefresh;
    /**
     * Element types must be among the four handled in getContentItemViewType; other types fall to
     * the base class view type, for which onCreateContentViewHolder returns null.
     */
    private List<Object> items = new ArrayList<>();
    
    // 导引层
    private ManagementAdapter.GuideListener guideListener;
    /**
     * Set on the first grid holder created, so showGuide runs at most once per adapter.
     */
    private boolean guideDone;
    /**
     * True once the guide has been shown, or when no listener is set; either way it lets the
     * layout listener remove itself.
     */
    private boolean guideShown;
    
    /**
     * A null or empty list is ignored and the current items stay; otherwise the caller's list
     * itself is kept and every row is rebound.
     */
    public void setItems(@NonNull List<Object> items) {
        if (items == null) {
            return;
        }
        
        if (!items.isEmpty()) {
            this.items = items;
            super.notifyDataSetChanged();
        }
    }
    
    public void setOnItemClickListener(@NonNull View.OnClickListener clickListener) {
        itemClickListener = clickListener;
    }
    
    @Override
    protected int getContentItemViewType(int realPosition) {
        // Type codes 1 to 4 must match the cases in onCreateContentViewHolder.
        Object item = items.get(realPosition);
        if (item instanceof List) {
            return 1;
        } else if (item instanceof String) {
            return 2;
        } else if (item instanceof NotificationParams) {
            return 3;
        } else if (item instanceof DivideBlockItem) {
            return 4;
        }
        return super.getContentItemViewType(realPosition);
    }
    
    @Override
    public int getContentItemCount() {
        return items.size();
    }
    
    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof FourItemsViewHolder) {
            bindFourItems((FourItemsViewHolder) holder, position);
        } else if (holder instanceof ManagementTitleViewHolder) {
            if (item instanceof String) {
                ((ManagementTitleViewHolder) holder).title.setText((String) item);
            }
        } else if (holder instanceof SingleItemViewHolder) {
            if (item instanceof NotificationParams) {
                NotificationParams params = (NotificationParams) item;
                SingleItemViewHolder singleHolder = (SingleItemViewHolder) holder;
                singleHolder.title.setText(params.title);
                // Both markers are hidden first because a recycled holder may still show them from
                // an earlier item.
                singleHolder.badgeView.setVisibility(View.GONE);
                singleHolder.dotView.setVisibility(View.GONE);
                // Only icon 16 shows a marker: the number badge when autoCancel is set, otherwise
                // the dot.
                if (params.icon == 16) {
                    if (params.autoCancel) {
                        singleHolder.badgeView.setVisibility(View.VISIBLE);
                    } else {
                        singleHolder.dotView.setVisibility(View.VISIBLE);
                    }
                }
                
                holder.itemView.setTag(params);
                holder.itemView.setOnClickListener(itemClickListener);
            }
        }
    }
    
    private void bindFourItems(FourItemsViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        
        // Reset runs before the type and size checks, so a row that fails them stays in its reset
        // state.
        holder.reset();
        
        Object data = items.get(position);
        if (!(data instanceof List)) {
            return;
        }
        
        List<NotificationParams> list = null;
        try {
            list = (List<NotificationParams>) data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A list with more than four entries is skipped entirely rather than cut down; three
        // entries fill cells 0 to 2.
        if (list == null || list.size() > 4) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            NotificationParams params = list.get(i);
            holder.containers[i].setVisibility(View.VISIBLE);
            
            holder.icons[i].setVisibility(View.VISIBLE);
            holder.icons[i].setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(params.action));
            
            holder.titles[i].setVisibility(View.VISIBLE);
            holder.titles[i].setText(params.title);
            // A subtitle appears only for icon 1 with a non-empty summary.
            if (params.icon == 1 && !TextUtils.isEmpty(params.summary)) {
                holder.subtitles[i].setVisibility(View.VISIBLE);
                holder.subtitles[i].setText(params.summary);
            }
            
            // The entry's icon serves as the badge key and its requestCode as the count shown.
            bindBadge(holder.badges[i], params.icon, params.requestCode);
            setViewVisible(holder.hints[i], params.cancelable);
            
            holder.containers[i].setTag(params);
            holder.containers[i].setOnClickListener(itemClickListener);
            
        }
        
        
    }
    
    /**
     * Builds a new red round badge with a 7.5dp radius on each call, so no two badges share one
     * drawable.
     */
    private Drawable createBadgeDrawable() {
        return new BadgeDrawable.Builder()
                .setColors(new int[]{ContextCompat.getColor(AppContext.getContext(), R.color.manager_point_red_color)})
                .setRadius(DensityUtil.dpToPx(AppContext.getContext(), 7.5f)).build();
    }
    
    /**
     * Only key 3 with a non-zero value shows a badge: key 3 with value 5 shows "5", while key 3
     * with 0 or any other key hides the view.
     */
    private void bindBadge(@NonNull TextView view, int key, int value) {
        if (view == null) {
            return;
        }
        
        if (key == 3) {
            if (value != 0) {
                BadgeDrawable.apply(view, createBadgeDrawable());
                view.setText(String.valueOf(value));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }
    
    /**
     * Passing null marks the guide as shown, so a pending layout listener removes itself without
     * showing anything.
     */
    public void setGuideListener(ManagementAdapter.GuideListener guideListener) {
        this.guideListener = guideListener;
        this.guideShown = guideListener == null;
    }
    
    private void setViewVisible(@NonNull View view, boolean condition) {
        if (view != null) {
            view.setVisibility(condition ? View.VISIBLE : View.GONE);
        }
    }
    
    public void markNeedsRefresh() {
        this.needsRefresh = true;
    }
    
    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        ContentViewHolder holder;
        View view;
        // An unknown view type yields a null holder.
        switch (viewType) {
        case 1:
        /*四个格子的*/
            view = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.management_four_grid_item, parent, false);
            holder = new FourItemsViewHolder(view);
            // Only the first grid row ever created gets the guide, even if more grid rows are
            // created later.
            if (!guideDone) {
                guideDone = true;
                showGuide(((FourItemsViewHolder) holder).containers[0]);
            }
            break;
        case 2:
        /*灰色标题*/
            view = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.management_title_item, parent, false);
            holder = new ManagementTitleViewHolder(view);
            break;
        case 3:
        /*单个的*/
            view = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.management_single_item, parent, false);
            holder = new SingleItemViewHolder(view);
            break;
        case 4:
        /*灰色横条*/
            view = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.management_divide_block, parent, false);
            holder = new DivideBlockViewHolder(view);
            break;
        default:
            holder = null;
            break;
        }
        return holder;
    }
    
    /**
     * Skips the guide when the target is null, guides are off, or guide 2 was closed or dismissed.
     */
    private void showGuide(final View target) {
        if (target == null
                || !AppSettings2.isGuideEnabled()
                || AppSettings2.isGuideClosed(2)
                || AppSettings2.isGuideDismissed(2)) {
            return;
        }
        
        final ViewTreeObserver observer = target.getViewTreeObserver();
        // Runs on every layout pass and stays registered until guideShown is true, so it keeps
        // checking while the cell moves or the listener refuses.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect bounds = com.blog.www.guideview.Common.getViewAbsRect(target, 0, 0);
                int padding = DensityUtil.dpToPx(10.0f);
                // Left equal to 10dp is taken as the cell's resting position; the guide shows only
                // then, only once, and only if the listener allows it.
                if (bounds.left == padding && !guideShown && guideListener != null
                        && guideListener.canShowGuide()) {
                    GuideState.getInstance().cleanTarget = bounds;
                    guideShown = true;
                    guideListener.onGuideShown();
                }
                
                // The observer is fetched again because the one captured earlier may no longer be
                // alive.
                ViewTreeObserver current = target.getViewTreeObserver();
                if (guideShown && current.isAlive()) {
                    // Below Jelly Bean only the older remove method exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        current.removeGlobalOnLayoutListener(this);
                    } else {
                        current.removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }
    
    /**
     * canShowGuide is asked on each qualifying layout pass until the guide is shown, and
     * onGuideShown is called once after the bounds are stored.
     */
    interface GuideListener {
        boolean canShowGuide();
        
        void onGuideShown();
    }
}
