/*
 * Binds a list in which each entry is a list of up to three NotificationParams into one card row
 * with three cells, and picks each row's card background from its position and the list size. Each
 * filled cell gets an icon, title, badge, hint and cancel flag from its params. Each filled cell
 * also carries its params as its view tag along with the shared click listener, so the listener
 * can tell which item was tapped. The first holder created arms a one-shot guide on its first cell
 * through a global-layout listener and GuideCallback.
 */
package com.melrevik.ui.majia;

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

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.ui.home.manage.viewholder.TripleItemsViewHolder;
import com.melrevik.ui.widget.RecyclerViewPlus;
import com.melrevik.util.AppSettings2;
import com.rendador.NotificationParams;
import com.rendador.DensityUtil;
import com.rendador.BadgeDrawable;
import com.rendador.GuideState;

import java.util.ArrayList;
import java.util.List;

public class MJManagementAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * Makes setupGuide run only for the first holder this adapter creates, so a single cell
     * anchors the guide.
     */
    private boolean guideSetupDone;
    /**
     * Once true, the layout listener stops calling guideCallback and removes itself;
     * setGuideCallback(null) sets it up front so a null callback is never dereferenced.
     */
    private boolean guideShown;
    private GuideCallback guideCallback;
    /**
     * Each entry is expected to be a List of NotificationParams; any other object leaves its row
     * in the reset state.
     */
    private List<Object> items;
    /**
     * Shared by all cells; the view it receives has the bound NotificationParams as its tag.
     */
    private View.OnClickListener clickListener;

    private boolean resumed;
    private boolean visible;
    /**
     * Guards the show statistic so it is reported at most once per adapter.
     */
    private boolean showTracked;

    public MJManagementAdapter() {
        this.items = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored and the current rows stay; otherwise the given list replaces
     * the old one and everything is redrawn.
     */
    public void setItems(@NonNull List<Object> items) {
        if (items != null && !items.isEmpty()) {
            this.items = items;
            super.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(@NonNull View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Every content row uses the same triple-cell layout, so one view type is enough.
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View view = inflater.inflate(R.layout.management_triple_grid_item, parent, false);
        RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder holder = new TripleItemsViewHolder(view);
        if (!guideSetupDone) {
            guideSetupDone = true;
            setupGuide(((TripleItemsViewHolder) holder).itemLayout1);
        }
        return holder;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        if (holder instanceof TripleItemsViewHolder) {
            bindTripleItems(((TripleItemsViewHolder) holder), position);
        }
    }

    /**
     * Holders are reset first because they are recycled, so a missing cell or a row with more than
     * three params shows nothing from an earlier row.
     */
    private void bindTripleItems(TripleItemsViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        holder.reset();
        Object obj = items.get(position);
        if (obj instanceof List) {
            List<NotificationParams> params = (List<NotificationParams>) obj;
            if (params.size() > 3) {
                return;
            }

            int size = items.size();
            // Rows 0 and 1 form an up/down pair and row 2 starts a new group. With 3 rows, row 2
            // is also last and gets the full card background; with 5 rows the backgrounds are up,
            // down, up, middle, down.
            if (position == 0) {
                holder.cardLayout.setBackgroundResource(R.drawable.management_bg_up);
            } else if (position == 1) {
                holder.cardLayout.setBackgroundResource(R.drawable.management_bg_down);
            } else if (position == 2) {
                holder.cardLayout.setBackgroundResource(size - 1 == position ? R.drawable.management_card_bg : R.drawable.management_bg_up);
            } else if (position == size - 1) {
                holder.cardLayout.setBackgroundResource(R.drawable.management_bg_down);
            } else {
                holder.cardLayout.setBackgroundResource(R.drawable.management_bg_middle);
            }

            // Missing slots become null, so a row of two params leaves the third cell in its reset
            // state.
            NotificationParams param1 = (params.size() > 0) ? params.get(0) : null;
            NotificationParams param2 = (params.size() > 1) ? params.get(1) : null;
            NotificationParams param3 = (params.size() > 2) ? params.get(2) : null;
            //显示1
            if (param1 != null) {
                holder.icon1.setVisibility(View.VISIBLE);
                // The icon image comes from the URI held in action, while icon is used only as a
                // numeric type code below.
                holder.icon1.setImageURI(UriUtil.parseUriOrNull(param1.action));
                holder.title1.setVisibility(View.VISIBLE);
                //如果有summary则使用summary
                if (param1.icon == 1 && !TextUtils.isEmpty(param1.summary)) {
                    holder.title1.setText(param1.summary);
                } else {
                    holder.title1.setText(param1.title);
                }

                bindBadge(holder.badge1, param1.icon, param1.requestCode);
                // The hint view shows only for type code 13 with autoCancel set.
                this.setViewVisible(holder.hintView1, (param1.icon == 13) && param1.autoCancel);
                this.setVisibilityFlag(holder.cancelFlag1, param1.cancelable);
                // The tag lets the click listener recover these exact params.
                holder.itemLayout1.setTag(param1);
                holder.itemLayout1.setOnClickListener(clickListener);
            }
            //显示2
            if (param2 != null) {
                holder.icon2.setVisibility(View.VISIBLE);
                holder.icon2.setImageURI(UriUtil.parseUriOrNull(param2.action));
                holder.title2.setVisibility(View.VISIBLE);
                //如果有summary则使用summary
                if (param2.icon == 1 && !TextUtils.isEmpty(param2.summary)) {
                    holder.title2.setText(param2.summary);
                } else {
                    holder.title2.setText(param2.title);
                }
                this.setViewVisible(holder.hintView2, (param2.icon == 13) && param2.autoCancel);
                bindBadge(holder.badge2, param2.icon, param2.requestCode);
                this.setVisibilityFlag(holder.cancelFlag2, param2.cancelable);
                holder.itemLayout2.setTag(param2);
                holder.itemLayout2.setOnClickListener(clickListener);
            }
            //显示3
            if (param3 != null) {
                holder.icon3.setVisibility(View.VISIBLE);
                holder.icon3.setImageURI(UriUtil.parseUriOrNull(param3.action));
                holder.title3.setVisibility(View.VISIBLE);
                //如果有summary则使用summary
                if (param3.icon == 1 && !TextUtils.isEmpty(param3.summary)) {
                    holder.title3.setText(param3.summary);
                } else {
                    holder.title3.setText(param3.title);
                }
                this.setViewVisible(holder.hintView3, (param3.icon == 13) && param3.autoCancel);
                bindBadge(holder.badge3, param3.icon, param3.requestCode);
                this.setVisibilityFlag(holder.cancelFlag3, param3.cancelable);
                holder.itemLayout3.setTag(param3);
                holder.itemLayout3.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 绑定角标数字，仅 icon 为 3 且数字不为 0 时显示
     */
    private void bindBadge(@NonNull TextView view, int icon, int requestCode) {
        if (view == null) {
            return;
        }
        // A new badge drawable is built on every bind that shows a count, and the count text is
        // requestCode.
        if (icon == 3) {
            if (requestCode != 0) {
                //设置角标背景
                BadgeDrawable.setBackground(view, createBadgeDrawable());
                view.setText(String.valueOf(requestCode));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setViewVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setGuideCallback(GuideCallback callback) {
        this.guideCallback = callback;
        // A null callback counts as the guide already shown, which keeps the layout listener from
        // calling it.
        guideShown = (guideCallback == null);
    }

    private void setVisibilityFlag(@NonNull View cancelFlag, boolean isShown) {
        if (cancelFlag != null) {
            cancelFlag.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
    }

    public void onShown() {
        // Only marks resumed; the report also needs visible to be true.
        resumed = true;
        trackShowEvent();
    }

    private void trackShowEvent() {
        if (resumed && visible && !showTracked) {
            showTracked = true;
            StatisticReporter.report("xq_manage_show");
        }
    }

    private Drawable createBadgeDrawable() {
        // Single-color badge in the red point color, with a 7.5 dp radius converted to pixels for
        // the current density.
        int pointRed = ContextCompat.getColor(AppContext.getContext(), R.color.manager_point_red_color);
        return new BadgeDrawable.Builder()
                .setColors(new int[]{pointRed})
                .setRadius((float) DensityUtil.dpToPx(AppContext.getContext(), 7.5f))
                .build();
    }

    private void setupGuide(View anchor) {
        // Skipped without an anchor, when the guide is disabled, or when guide 2 was shown before
        // or recently; otherwise the listener re-checks on every layout pass until the guide is
        // shown.
        if (anchor == null || !AppSettings2.isManageGuideEnabled()
                || AppSettings2.hasShownGuide(2)
                || AppSettings2.hasShownGuideRecently(2)) {
            return;
        }
        final ViewTreeObserver observer = anchor.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = com.blog.www.guideview.Common.getViewAbsRect(anchor, 0, 0);
                int marginLeft = DensityUtil.dpToPxDefault(15.0f);
                // Shows only when the anchor's absolute left edge equals 15 dp in pixels and the
                // callback agrees; the rect is stored as the guide target before onShowGuide runs.
                if (rect.left == marginLeft && !guideShown && guideCallback.shouldShowGuide()) {
                    GuideState.getInstance().cleanTarget = rect;
                    guideShown = true;
                    guideCallback.onShowGuide();
                }

                // The observer is fetched again because the captured one may no longer be alive;
                // it is removed only after the guide is shown, and APIs below 16 need the older
                // method.
                ViewTreeObserver current = anchor.getViewTreeObserver();
                if (guideShown && current.isAlive()) {
                    if (Build.VERSION.SDK_INT < 16) {
                        current.removeGlobalOnLayoutListener(this);
                    } else {
                        current.removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * shouldShowGuide is asked on each layout pass while the guide is pending, and onShowGuide
     * follows at most once per adapter.
     */
    interface GuideCallback {

        boolean shouldShowGuide();

        void onShowGuide();
    }
}
