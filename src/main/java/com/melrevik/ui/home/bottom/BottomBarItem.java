/*
 * Describes one bottom navigation tab: it keeps the tab's settings, builds the tab's view when
 * asked, and creates the fragment shown when the tab is picked. A caller sets the type, icons,
 * flags and badge through setters and then calls createView. In image mode createView inflates an
 * icon-only layout filled through Fresco; otherwise it inflates a text layout with a drawable
 * above the title. setSelected and setBadgeCount later update that same view, and before
 * createView they only store state that the inflate step then applies. In image mode the remote
 * icons replace the default resource icons only after both have been prefetched; until then the
 * defaults show.
 */
package com.melrevik.ui.home.bottom;

import android.graphics.Bitmap;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.data.model.ActItem;
import com.melrevik.library.util.statistic.ClickEvent;
import com.melrevik.os.ContextHolder;
import com.melrevik.ui.gamebooking.GameBookingFragment;
import com.melrevik.ui.home.game.GameFragment;
import com.melrevik.ui.home.manage.ManagementFragment;
import com.melrevik.ui.home.rank.RankFragmentImpl;
import com.melrevik.ui.home.recommend.RecommendFragment;
import com.melrevik.ui.home.soft.SoftFragment;
import com.melrevik.ui.majia.MJManagementFragment;
import com.melrevik.ui.widget.drawable.TabRippleDrawable;
import com.melrevik.ui.xingqiu.view.XQTaskFragment;
import com.rendador.BitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.rendador.DisplayUtil;
import com.rendador.FrescoLoader;
import com.rendador.TabItem;

public class BottomBarItem extends TabItem {
    private String type;
    private boolean hasBadge;
    private String badgeText;
    private Integer normalIcon;
    private Integer selectedIcon;
    private String iconUrl;
    private String activeIconUrl;
    private String defaultIconUrl = "res:///2130838575";
    private String defaultActiveIconUrl = "res:///2130838791";
    /**
     * Set to true by the prefetch callbacks in setIconUrls and never reset here; loadIcons uses
     * the remote URLs only when both flags are true.
     */
    private boolean normalIconLoaded = false;
    private boolean activeIconLoaded = false;
    private boolean selected;
    @ColorRes
    public Integer normalTextColor = R.color.color_text1;
    @ColorRes
    public Integer selectedTextColor = R.color.color_new_blue;
    @DrawableRes
    public int badgeBackground = R.drawable.public_point_bg;
    /**
     * Picks between the image layout and the text layout in createView, and sets how setSelected
     * redraws, so it must be set before createView.
     */
    private boolean imageMode;

    private View itemView;
    private TextView titleView;
    private SimpleDraweeView iconView;
    private TextView badgeView;

    public ClickEvent statisticEvent;
    private boolean autoSelect;
    private boolean iconOnly;
    private boolean stickyTab;
    private boolean hideDivider;

    /**
     * Topic behind a "topic" tab; createFragment reads it to choose between the game booking page
     * and BottomTopicFragment.
     */
    private ActItem topicItem;

    /**
     * If image mode is on and parent is null, nothing is inflated, so this returns whatever
     * itemView already held, which is null on a first call.
     */
    public View createView(ViewGroup parent) {
        if (imageMode) {
            inflateImageItem(parent);
        } else {
            inflateTextItem(parent);
        }
        return itemView;
    }

    /**
     * The item is stored as the view's tag so code that holds only the view can reach this item.
     */
    private void inflateImageItem(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        itemView = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.bottombaritem_img, parent, false);
        iconView = itemView.findViewById(R.id.bottom_img);
        // loadIcons returns early while iconView is null, so it has to run after the findViewById
        // above.
        loadIcons();
        ViewCompat.setBackground(itemView, new TabRippleDrawable());
        itemView.setTag(this);
    }

    /**
     * Badge tabs use a layout with a count view. A count passed earlier to setBadgeCount survives
     * in badgeText and is shown here.
     */
    private void inflateTextItem(ViewGroup parent) {
        if (hasBadge) {
            itemView = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.bottombaritem1, parent, false);
            badgeView = itemView.findViewById(R.id.countview);
            if (badgeText != null) {
                badgeView.setText(badgeText);
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBackgroundResource(badgeBackground);
            }
        } else {
            itemView = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.bottombaritem, parent, false);
        }

        ViewCompat.setBackground(itemView, new TabRippleDrawable());
        titleView = itemView.findViewById(R.id.bottomtext);

        // The icon is the top compound drawable above the title. selectedIcon and normalIcon are
        // Integer fields passed as int, so both must be set before a text tab is inflated.
        if (selected) {
            titleView.setTextColor(ContextHolder.getContext().getResources().getColor(selectedTextColor));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, selectedIcon, 0, 0);
        } else {
            titleView.setTextColor(ContextHolder.getContext().getResources().getColor(normalTextColor));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, normalIcon, 0, 0);
        }

        titleView.setText(getTitle());

        itemView.setTag(this);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHasBadge(boolean hasBadge) {
        this.hasBadge = hasBadge;
    }

    public void setNormalIcon(Integer normalIcon) {
        this.normalIcon = normalIcon;
    }

    public void setSelectedIcon(Integer selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    /**
     * Falls back to the default URIs when the title or either URL is empty, so setTitle must come
     * first. Otherwise both URLs are prefetched, and the callback that finishes second calls
     * loadIcons. For example, if the normal icon arrives first, only normalIconLoaded becomes true
     * and nothing redraws; when the active icon arrives, both flags are true and the remote URL
     * for the current state is loaded. A failure or a cancellation leaves its flag false, so the
     * defaults stay.
     */
    public void setIconUrls(String iconUrl, String activeIconUrl) {
        if (TextUtils.isEmpty(getTitle()) || TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(activeIconUrl)) {
            this.iconUrl = defaultIconUrl;
            this.activeIconUrl = defaultActiveIconUrl;
            return;
        }
        this.iconUrl = iconUrl;
        this.activeIconUrl = activeIconUrl;
        // the remote icons are only shown once both of them are in the cache
        FrescoLoader.prefetchImage(iconUrl, new BitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                normalIconLoaded = true;
                if (activeIconLoaded) {
                    loadIcons();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        });

        FrescoLoader.prefetchImage(activeIconUrl, new BitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                activeIconLoaded = true;
                if (normalIconLoaded) {
                    loadIcons();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        });
    }

    public void setDefaultIcons(int normalIconRes, int activeIconRes) {
        defaultIconUrl = "res:///" + normalIconRes;
        defaultActiveIconUrl = "res:///" + activeIconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Stores the state and, once a view exists, redraws it: image tabs reload the matching icon,
     * and text tabs recolour the title and swap the top drawable.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (itemView == null) {
            return;
        }
        if (imageMode) {
            loadIcons();
        } else {
            if (selected) {
                titleView.setTextColor(ContextHolder.getContext().getResources().getColor(selectedTextColor));
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, selectedIcon, 0, 0);
            } else {
                titleView.setTextColor(ContextHolder.getContext().getResources().getColor(normalTextColor));
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, normalIcon, 0, 0);
            }
            titleView.setText(getTitle());
        }
    }

    /**
     * Chooses one of four URIs: the remote active or normal URL when both prefetches have
     * succeeded, otherwise the default active or normal URI, depending on selected.
     */
    private void loadIcons() {
        if (iconView == null) {
            return;
        }
        if (normalIconLoaded && activeIconLoaded) {
            if (selected) {
                FrescoLoader.loadImage(iconView, activeIconUrl);
            } else {
                FrescoLoader.loadImage(iconView, iconUrl);
            }
        } else {
            if (selected) {
                FrescoLoader.loadImage(iconView, defaultActiveIconUrl);
            } else {
                FrescoLoader.loadImage(iconView, defaultIconUrl);
            }
        }
    }

    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    /**
     * Does nothing unless hasBadge is set. Counts above 99 show "99+": 150 gives "99+" and 7 gives
     * "7". Zero or a negative count clears badgeText and hides the view. The text is kept even
     * when no view exists yet, so inflateTextItem can show it later.
     */
    public void setBadgeCount(int count) {
        if (!hasBadge) {
            return;
        }
        if (count > 0) {
            if (count > 99) {
                badgeText = "99+";
            } else {
                badgeText = String.valueOf(count);
            }
        } else {
            badgeText = null;
        }

        if (itemView == null || badgeView == null) {
            return;
        }

        if (badgeText != null) {
            badgeView.setText(badgeText);
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackgroundResource(badgeBackground);
        } else {
            badgeView.setText(String.valueOf(0));
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the badge view into an 8 dp square, converted to pixels, with the red circle
     * background, and shows it. Hiding only sets GONE and does not restore the size or background.
     */
    public void showRedDot(boolean show) {
        if (!hasBadge || badgeView == null) {
            return;
        }

        if (show) {
            ViewGroup.LayoutParams layoutParams = badgeView.getLayoutParams();
            layoutParams.width = DisplayUtil.dip2px(ContextHolder.getContext(), 8.0F);
            layoutParams.height = DisplayUtil.dip2px(ContextHolder.getContext(), 8.0F);
            badgeView.setLayoutParams(layoutParams);
            badgeView.setBackgroundResource(R.drawable.red_circle_bg);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Maps type to a new fragment, and any unknown type gets the recommend fragment. A topic whose
     * type is "recomGame" opens the game booking page for its topic id; any other topic, including
     * a null one, is wrapped in BottomTopicFragment.
     */
    @Override
    public Fragment createFragment() {
        Fragment fragment = null;
        switch (type) {

            case "recommend":
                fragment = new RecommendFragment();
                break;
            case "game":
                fragment = new GameFragment();
                break;
            case "soft":
                fragment = new SoftFragment();
                break;
            case "ranking":
                fragment = new RankFragmentImpl();
                break;
            case "manage":
                fragment = new ManagementFragment();
                break;
            case "xingqiu":
                fragment = XQTaskFragment.newInstance("source_bottompager");
                break;
            case "mjmanage":
                fragment = new MJManagementFragment();
                break;
            case "topic":

                if (topicItem != null && "recomGame".equals(topicItem.type)) {
                    fragment = GameBookingFragment.newInstance(topicItem.topicId,true);
                }
                if (fragment == null) {
                    fragment = BottomTopicFragment.newInstance(topicItem);
                }
                break;
            default:
                fragment = new RecommendFragment();
                break;

        }
        return fragment;
    }

    public BottomBarItem setStatisticEvent(ClickEvent statisticEvent) {
        this.statisticEvent = statisticEvent;
        return this;
    }

    public ClickEvent getStatisticEvent() {
        return statisticEvent;
    }

    public BottomBarItem setSelectedTextColor(@ColorRes int textColor) {
        this.selectedTextColor = textColor;
        return this;
    }

    public boolean isStickyTab() {
        return stickyTab;
    }

    public BottomBarItem setStickyTab(boolean stickyTab) {
        this.stickyTab = stickyTab;
        return this;
    }

    public BottomBarItem setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
        return this;
    }

    public BottomBarItem setIconOnly(boolean iconOnly) {
        this.iconOnly = iconOnly;
        return this;
    }

    public BottomBarItem setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
        return this;
    }

    public BottomBarItem setTopicItem(ActItem item) {
        this.topicItem = item;
        return this;
    }
}
