/*
 * Builds the list of home bottom tabs and keeps the user's saved tab order and the current topic.
 * getTabs restores four tabs from a saved JSON list of types and falls back to recommend, game,
 * soft and manage. It may then put an extra tab at the third position: the task entrance tab when
 * the task can open, no tab while a recent user opt-out holds, and otherwise a topic tab built
 * from topicItem. setTopicItem must run before getTabs for the topic tab to appear; the shared
 * instance carries the topic between the two calls.
 */
package com.melrevik.ui.home.bottom;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.R;
import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;
import com.melrevik.library.util.statistic.StatisticEventBuilder;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.ContextHolder;
import com.melrevik.util.PrefUtil;
import com.rendador.BitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.rendador.FrescoLoader;
import com.rendador.XQTaskNavigator;
import com.rendador.XqEntranceProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class BottomTabManager {

    private static BottomTabManager instance;

    private BottomTabManager() {

    }

    /**
     * Creates the shared instance lazily; the second null check inside the class lock stops two
     * racing callers from each creating one.
     */
    public static BottomTabManager getInstance() {
        if (instance == null) {
            synchronized (BottomTabManager.class) {
                if (instance == null) {
                    instance = new BottomTabManager();
                }
            }
        }
        return instance;
    }

    /**
     * Topic offered as the third tab; getTabs reads it, and clearTopicItem drops it.
     */
    public ActItem topicItem;

    public void clearTopicItem() {
        topicItem = null;
    }

    /**
     * Accepts only topics of type web, recomGame, tpl or model; any other topic, or null, leaves
     * the previous topic in place. Both icons are prefetched into the Fresco cache, and the
     * callbacks ignore the result.
     */
    public void setTopicItem(ActItem topicItem) {
        if (topicItem != null && ("web".equals(topicItem.type)
                || "recomGame".equals(topicItem.type)
                || "tpl".equals(topicItem.type)
                || "model".equals(topicItem.type))) {
            this.topicItem = topicItem;

            FrescoLoader.prefetchImage(this.topicItem.icon, new BitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {

                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            });

            FrescoLoader.prefetchImage(this.topicItem.activedIcon, new BitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(@Nullable Bitmap bitmap) {

                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            });
        }
    }

    /**
     * Saves only a list of exactly four types, as a JSON string array, which matches the size
     * check in getTabs.
     */
    public void saveTabOrder(List<String> tabs) {
        if (tabs == null || tabs.size() != 4) {
            return;
        }
        Gson gson = new Gson();
        String str = gson.toJson(tabs);
        PrefUtil.put("key_home_bottombaritem", str);
    }

    public List<BottomBarItem> getTabs() {
        String json = PrefUtil.getString("key_home_bottombaritem", "");
        List<BottomBarItem> resultTabs = new ArrayList<>();

        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                List<String> tabTypes = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                // The saved list must hold exactly four types, and createTab must know each of
                // them. An unknown type is dropped, so for example
                // ["recommend","game","foo","manage"] yields three tabs and the defaults replace
                // them. A parse or creation exception is caught, which also leads to the defaults.
                if (tabTypes != null && tabTypes.size() == 4) {
                    for (String tabType : tabTypes) {
                        BottomBarItem tab = createTab(tabType);
                        if (tab != null) {
                            resultTabs.add(tab);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resultTabs.size() != 4) {
            resultTabs = createDefaultTabs();
        }

        BottomBarItem thirdTab = null;
        // The task entrance tab takes priority over the topic tab, and its show event is reported
        // each time getTabs builds it.
        if (XQTaskNavigator.canOpenTask()) {
            XQEntranceEntity xqEntrance = XqEntranceProvider.getEntrance(3);
            if (xqEntrance != null) {
                thirdTab = new BottomBarItem();
                thirdTab.setTitle(xqEntrance.getTitle());
                thirdTab.setType("xingqiu");
                thirdTab.setSelectedTextColor(R.color.bottom_tab_font_xq_selected);
                thirdTab.setIconUrls(xqEntrance.getIcon(), xqEntrance.getActIcon());
                thirdTab.setDefaultIcons(R.drawable.bottom_redenvelopes_novmol, R.drawable.bottom_redenvelopes_select);
                thirdTab.setStatisticEvent(StatisticEventBuilder.build("main_xq_click"));
                thirdTab.setStickyTab(true);
                thirdTab.setImageMode(true);
                StatisticReporter.report("main_xq_show");
            }
        } else if (XQTaskNavigator.canOpenLegacyTask() && !isXqTabOptOffExpired()) {
            // switched off by the user less than a day ago: no third tab
        } else if (topicItem != null) {
            thirdTab = new BottomBarItem();
            thirdTab.setTitle(topicItem.title);
            thirdTab.setType("topic");
            thirdTab.setSelectedTextColor(R.color.bottom_tab_font_xq_selected);
            thirdTab.setIconUrls(topicItem.icon, topicItem.activedIcon);
            thirdTab.setDefaultIcons(R.drawable.tab_img_adholder_nor, R.drawable.tab_img_adholder_pre);
            thirdTab.setStatisticEvent(StatisticEventBuilder.build("main_third-tab_zhuanti_click_"+ topicItem.topicId));
            thirdTab.setStickyTab(true);
            thirdTab.setImageMode(true);
            thirdTab.setTopicItem(topicItem);
            StatisticReporter.report("main_third-tab_zhuanti_show_"+ topicItem.topicId);

        }

        // Inserting at index 2 gives five tabs with the extra one in the middle, for example
        // recommend, game, extra, soft, manage.
        if (thirdTab != null) {
            resultTabs.add(2, thirdTab);
        }
        return resultTabs;
    }

    private List<BottomBarItem> createDefaultTabs() {
        List<BottomBarItem> itemList = new ArrayList<>();
        itemList.add(createTab("recommend"));
        itemList.add(createTab("game"));
        itemList.add(createTab("soft"));
        itemList.add(createTab("manage"));

        return itemList;
    }

    /**
     * Returns null for unknown types. These tabs stay in text mode with drawable icons, and only
     * the manage tab can show a badge.
     */
    private BottomBarItem createTab(String type) {
        BottomBarItem tab = null;
        switch (type) {
            case "recommend":
                tab = new BottomBarItem();
                tab.setTitle(ContextHolder.getContext().getString(R.string.recommend));
                tab.setType("recommend");
                tab.setNormalIcon(R.drawable.selector_bottombar_recommend);
                tab.setSelectedIcon(R.drawable.bottom_recommend_select);
                tab.setStatisticEvent(StatisticEventBuilder.build("main_recommend_click"));
                tab.setIconOnly(true);
                break;

            case "game":
                tab = new BottomBarItem();
                tab.setTitle(ContextHolder.getContext().getString(R.string.classifyspecialtitle_game));
                tab.setType("game");
                tab.setNormalIcon(R.drawable.selector_bottombar_game);
                tab.setSelectedIcon(R.drawable.bottom_game_select);
                tab.setStatisticEvent(StatisticEventBuilder.build("main_game"));
                tab.setAutoSelect(true);
                break;

            case "soft":
                tab = new BottomBarItem();
                tab.setTitle(ContextHolder.getContext().getString(R.string.classifyspecialtitle_soft));
                tab.setType("soft");
                tab.setNormalIcon(R.drawable.selector_bottombar_soft);
                tab.setSelectedIcon(R.drawable.bottom_soft_select);
                tab.setStatisticEvent(StatisticEventBuilder.build("main_soft"));
                tab.setHideDivider(true);
                break;

            case "manage":
                tab = new BottomBarItem();
                tab.setTitle(ContextHolder.getContext().getString(R.string.appstore_manager));
                tab.setType("manage");
                tab.setNormalIcon(R.drawable.selector_bottombar_manage);
                tab.setSelectedIcon(R.drawable.bottom_manage_select);
                tab.setStatisticEvent(StatisticEventBuilder.build("main_manage"));
                tab.setStickyTab(true);
                tab.setHasBadge(true);
                break;
        }
        return tab;
    }

    /**
     * True once at least 86400000 ms (one day) has passed since the stored opt-out time; with
     * nothing stored, the default 0 makes it true.
     */
    private boolean isXqTabOptOffExpired() {
        return (System.currentTimeMillis() - PrefUtil.getLong("key_xqtab_user_opt_off_date", 0L)) >= 86400000L;
    }
}
