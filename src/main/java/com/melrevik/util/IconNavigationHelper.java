/*
 * Validates, opens and caches the navigation icons and ads shown in list screens. fetchIcons gets
 * icon data from the server and cacheIcons stores it as JSON in the file cache under one key.
 * getIcons reads that JSON back and picks one list by type, and the fetch also posts the new data
 * on the EventBus. isValidIcon checks an icon against the same type ids that openIconAd treats as
 * needing a typeVal. openIconAd maps each ad type id to a screen and passes a click-event prefix
 * built from the page mode and the ad's position.
 */
package com.melrevik.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.data.model.AllIconEntity;
import com.melrevik.data.model.BaseIconInfo;
import com.melrevik.data.model.ClassifyTag;
import com.melrevik.data.model.IconAd;
import com.melrevik.data.model.TopicItem;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.SimpleCallback;
import com.melrevik.library.http.bean.Response;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.gift.GiftCenterActivity;
import com.melrevik.ui.applist.AppListActivity;
import com.melrevik.ui.applist.activity.ClassifyListActivity;
import com.melrevik.ui.applist.activity.WonderfulFoundActivity;
import com.melrevik.ui.home.common.CheckableIcon;
import com.melrevik.ui.slidemenu.ClassifyActivity;
import com.melrevik.ui.topic.RecomGameTopicListActivity;
import com.melrevik.ui.topic.TopicLauncher;
import com.melrevik.ui.topic.TopicListActivity;
import com.melrevik.ui.usercenter.view.activity.TaskCenterActivity;
import com.rendador.ApiClient;
import com.rendador.DebugLogger;
import com.rendador.NetworkChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IconNavigationHelper {
    /**
     * These type ids only work with a non-empty typeVal: the wonderful-found page, topic jump, tag
     * jump and keyword list. The array is public and mutable, so changing it changes isValidIcon.
     */
    public static int[] typeIdsRequiringValue = {11/*wonderfullyfound*/, 18/*topic*/, 19/*tag*/, 20/*key*/};

    /**
     * 判断广告显示格式的 Icon 数据是否有效
     *
     * @param baseIconInfo Icon 数据
     * @return 是否有效
     */
    public static boolean isValidIcon(BaseIconInfo baseIconInfo) {
        // An icon needs an image name and a source before anything else is checked.
        if (baseIconInfo == null
                || TextUtils.isEmpty(baseIconInfo.imgName)
                || TextUtils.isEmpty(baseIconInfo.src)) {
            return false;
        }
        boolean requiresValue = false;
        for (int typeId : typeIdsRequiringValue) {
            // The ids are compared with equals on boxed values. Example: typeId 18 with an empty
            // typeVal is invalid, while typeId 12 with an empty typeVal is valid because 12 is not
            // in the list.
            if (Integer.valueOf(typeId).equals(baseIconInfo.typeId)) {
                requiresValue = true;
                break;
            }
        }
        return !requiresValue || !TextUtils.isEmpty(baseIconInfo.typeVal);
    }

    public static boolean hasImage(BaseIconInfo baseIconInfo) {
        // A weaker check than isValidIcon: only the image name is needed.
        return baseIconInfo != null && !TextUtils.isEmpty(baseIconInfo.imgName);
    }

    /**
     * 打开广告
     */
    public static void openIconAd(final Activity context, final IconAd iconAd) {
        // Mode -1 matches neither page, so no click-event prefix is set.
        openIconAd(context, iconAd, -1);
    }

    /**
     * 打开广告
     *
     * @param mode    1 表示 软件页，2 表示游戏页
     */
    public static void openIconAd(final Activity context, final IconAd iconAd, int mode) {
        if (null == context || iconAd == null) return;
        String midClickEvent = "";
        // Example: mode 2 and position 3 give "game_list_mid3". Any mode other than 1 or 2 leaves
        // the prefix empty, and the activities receive an empty string.
        if (mode == 2) {
            midClickEvent = "game_list_mid" + iconAd.position;
        } else if (mode == 1) {
            midClickEvent = "soft_list_mid" + iconAd.position;
        }
        // A type id with no case, such as 14, does nothing.
        switch (iconAd.typeId) {
            case 11://精彩发现
                context.startActivity(new Intent(AppContext.getContext(), WonderfulFoundActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("title", iconAd.btn_title)
                        .putExtra("type", iconAd.typeVal)
                        .putExtra("mid_click_event", midClickEvent)
                        .putExtra("from_where", iconAd.source));
                break;
            case 12://分类
                context.startActivity(new Intent(AppContext.getContext(), ClassifyActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("from_where", iconAd.source));
                break;
            case 13://专题
                context.startActivity(new Intent(AppContext.getContext(), TopicListActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("from", 1));
                break;
            case 15://礼品
                context.startActivity(new Intent(AppContext.getContext(), GiftCenterActivity.class));
                break;
            case 16://单机游戏
                // Types 16 and 17 reuse the wonderful-found screen with a fixed title and list
                // type instead of the ad's own typeVal.
                context.startActivity(new Intent(AppContext.getContext(), WonderfulFoundActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("title", "单机")
                        .putExtra("type", "az_djyx")
                        .putExtra("mid_click_event", midClickEvent)
                        .putExtra("from_where", iconAd.source));
                break;
            case 17://新游
                context.startActivity(new Intent(AppContext.getContext(), WonderfulFoundActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("title", "新游")
                        .putExtra("type", "az_xpyx")
                        .putExtra("mid_click_event", midClickEvent)
                        .putExtra("from_where", iconAd.source));
                break;
            case 18://专题页跳转
                if (iconAd.typeVal.isEmpty()) return;

                // typeVal must have the form type|topicId|softId|template. split drops trailing
                // empty parts, so "web|5||" gives 2 parts and is ignored, while "web|5|0|0"
                // passes.
                String[] values18 = iconAd.typeVal.split("\\|");
                if (values18.length != 4) return;

                String type = values18[0];
                String topicIdValue = values18[1];
                String softIdValue = values18[2];
                String templateValue = values18[3];

                TopicItem item18 = new TopicItem();
                item18.type = type;
                item18.packageName = iconAd.packageName;
                item18.sourceFrom = iconAd.sourceFrom;
                item18.detailDownloadEvent = iconAd.detailDownloadEvent;
                try {
                    // Which ids are parsed depends on the type. web and recomGame use only the
                    // topic id, tpl and model add the template, detail adds the soft id, and an
                    // unknown type parses nothing. Example: "tpl|12|0|3" gives topicId 12 and
                    // template 3.
                    if ("web".equals(type)) {
                        item18.topicId = Integer.parseInt(topicIdValue);
                    } else if ("tpl".equals(type) || "model".equals(type)) {
                        item18.topicId = Integer.parseInt(topicIdValue);
                        item18.template = Integer.parseInt(templateValue);
                    } else if ("detail".equals(type)) {
                        item18.topicId = Integer.parseInt(topicIdValue);
                        item18.softId = Integer.parseInt(softIdValue);
                    } else if ("recomGame".equals(type)) {
                        item18.topicId = Integer.parseInt(topicIdValue);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    DebugLogger.error("error", "error typeVal");
                }

                if (!TextUtils.isEmpty(midClickEvent)) {
                    // Example: prefix "game_list_mid3" and topicId 12 give
                    // "game_list_mid3_click_12" and "game_list_mid3_download_12". The detail
                    // download event is filled only when the ad carries none.
                    item18.itemClickEvent = midClickEvent + "_click_" + item18.topicId;
                    item18.itemDownloadEvent = midClickEvent + "_download_" + item18.topicId;
                    if (TextUtils.isEmpty(iconAd.detailDownloadEvent)) {
                        item18.detailDownloadEvent = midClickEvent + "_click_download_" + item18.topicId;
                    }
                }
                TopicLauncher.shareTopic(context, item18, "MiddleButton");
                break;
            case 19://分类标签跳转
                if (iconAd.typeVal.isEmpty()) return;

                // typeVal must have the form tags|classType|categoryId|categoryName|categoryTag,
                // with the tags separated by commas. Example: "a,b|1|7|Name|t" gives two tags and
                // category 7.
                String[] tabArrays = iconAd.typeVal.split("\\|");
                if (tabArrays.length != 5) return;

                String[] tagsArray = tabArrays[0].split(",");
                String classType = tabArrays[1];
                String categoryId = tabArrays[2];
                String categoryName = tabArrays[3];
                String categoryTag = tabArrays[4];

                final ArrayList<ClassifyTag> tags = new ArrayList<>();
                for (int i = 0; i < tagsArray.length; i++) {
                    ClassifyTag tag = new ClassifyTag();
                    tag.tag = tagsArray[i];
                    // Tags are built from names alone, and every tag id is 0.
                    tag.tagId = 0;
                    tags.add(tag);
                }

                context.startActivity(new Intent(AppContext.getContext(), ClassifyListActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("categoryid", categoryId)
                        .putExtra("classtype", classType)
                        .putExtra("categoryname", categoryName)
                        .putExtra("categorytag", categoryTag)
                        .putExtra("tags", tags)
                        .putExtra("mid_click_event", midClickEvent)
                        .putExtra("from_where", iconAd.source));
                break;
            case 20://关键词
                if (iconAd.typeVal.isEmpty()) return;

                Intent wIntent = new Intent(AppContext.getContext(), AppListActivity.class);
                // The whole typeVal is the keyword, passed as the list name.
                wIntent.putExtra("name", iconAd.typeVal);
                wIntent.putExtra("mid_click_event", midClickEvent)
                        .putExtra("from_where", iconAd.source);
                context.startActivity(wIntent);
                break;
            case 21://赚元宝
                context.startActivity(new Intent(AppContext.getContext(), TaskCenterActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case 22://推荐游戏
                context.startActivity(new Intent(AppContext.getContext(), RecomGameTopicListActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("from", 2));
                break;
        }
    }

    /**
     * 根据类型获取图标列表
     */
    public static List<BaseIconInfo> getIcons(int type) {

        // Reads the same cache key that cacheIcons writes.
        String iconInfoStr = FileCache.read("midnavigation_iconsinfo");
        //TextUtils.isEmpty(null)返回true
        if (TextUtils.isEmpty(iconInfoStr)) return null;

        AllIconEntity allIconEntity;
        try {
            // Any parse error returns null, the same as having no cache.
            allIconEntity = new Gson().fromJson(iconInfoStr, AllIconEntity.class);
        } catch (Exception ex) {
            return null;
        }

        List<BaseIconInfo> iconList = null;
        // 0 selects category icons, 1 software, 2 game and 3 recommended; any other type returns
        // null. Callers must handle null, which means no cache, bad JSON, an unknown type or an
        // absent list.
        switch (type) {
            case 0:
                iconList = allIconEntity.cateIcon;
                break;
            case 1:
                iconList = allIconEntity.softIcon;
                break;
            case 2:
                iconList = allIconEntity.gameIcon;
                break;
            case 3:
                iconList = allIconEntity.recomIcon;
                break;
        }
        return iconList;
    }

    public static void fetchIcons() {
        // Without a network nothing is requested, and the cache keeps its old content.
        if (!NetworkChecker.isNetworkAvailable(AppContext.getContext()))
            return;
        ApiClient.getInstance().getAllIcons().enqueue(new SimpleCallback<Response<AllIconEntity>>() {
            @Override
            public void onSuccess(Call2<Response<AllIconEntity>> call, Response<AllIconEntity> response) {
                // Only a successful response is used. Failures are not handled here, so the old
                // cache stays.
                if (ServiceProxy.isSuccess(response)) {
                    AllIconEntity allIconEntity = response.getData();
                    // The icons are cached before the event is posted, so a subscriber that calls
                    // getIcons sees the new data.
                    cacheIcons(allIconEntity);
                    CheckableIcon checkableIcon = new CheckableIcon(true);
                    checkableIcon.iconEntity = allIconEntity;
                    EventBus.getDefault().post(checkableIcon);
                }
            }
        });
    }

    private static void cacheIcons(AllIconEntity allIconEntity) {
        FileCache.write("midnavigation_iconsinfo", allIconEntity, new FileCache.Serializer() {
            @Override
            public String serialize(Object data) {
                return new Gson().toJson(data, AllIconEntity.class);
            }
        });

        // Stores when the cache was written, in epoch milliseconds.
        PrefUtil.put("com.melrevik.sp.key.icon_cache_time", System.currentTimeMillis());
    }

}
