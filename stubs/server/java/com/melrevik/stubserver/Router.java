/*
 * Stand-in of the app's servers for the start command and tests: picks the answer of a request by
 * its host and its c/d route (or path). Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes by host first ({@code download.example}, {@code update.vendor.example},
 * {@code admin.example}, {@code passport.example} by path with the Cookie header, and the two
 * outside hosts), then by the {@code c}/{@code d} parameters
 * for the {@code index.php} hosts. Routes that post something (logs, feedback, comments,
 * reports, switch states) are stored in memory under {@code "c/d"} and answered with success.
 * Anything else answers
 * {@code {"code":404,"msg":"unknown","data":null}} with HTTP 200.
 */
final class Router {
    private final StubData data;
    private final MarketHandlers market;
    private final RecommendHandlers recommend;
    private final DownloadHandler downloads;
    private final GameSoftHandlers gameSoft;
    private final TopicHandlers topics;
    private final AppListHandlers appLists = new AppListHandlers();
    private final ChoiceHandlers choice;
    private final UpgradeHandler upgrade = new UpgradeHandler();
    private final GuessYouLikeHandlers guessYouLike;
    private final WebHandlers web;
    private final FeedbackHandlers feedback = new FeedbackHandlers();
    final BookingHandlers booking = new BookingHandlers();
    private final PointsHandlers pointsTasks;
    private final HelpPagesHandler helpPages;
    private final PushNewsHandlers pushNews;
    final PassportHandlers passport = new PassportHandlers();
    private final CleanHandlers clean;
    private final SearchHandlers search;
    private final DetailHandlers detail;
    private final GiftHandlers gifts;
    private final XqTaskHandlers xqTasks;
    private final Map<String, List<Map<String, String>>> posted = new LinkedHashMap<>();

    Router(StubData data) {
        this.data = data;
        this.market = new MarketHandlers(data);
        this.recommend = new RecommendHandlers(data);
        this.downloads = new DownloadHandler(data);
        this.gameSoft = new GameSoftHandlers(data);
        this.topics = new TopicHandlers(data);
        this.choice = new ChoiceHandlers(data);
        this.guessYouLike = new GuessYouLikeHandlers(data);
        this.web = new WebHandlers(data);
        this.pointsTasks = new PointsHandlers(data);
        this.helpPages = new HelpPagesHandler(data);
        this.pushNews = new PushNewsHandlers(data);
        this.clean = new CleanHandlers(data);
        this.search = new SearchHandlers(data);
        this.detail = new DetailHandlers(data, this);
        this.gifts = new GiftHandlers(data);
        this.xqTasks = new XqTaskHandlers(data);
    }

    StubReply route(String host, String path, Map<String, String> params, String rangeHeader, String cookieHeader) {
        if ("passport.example".equals(host)) {
            return passport.handle(path, params, cookieHeader);
        }
        if ("download.example".equals(host)) {
            StubReply reply = path.startsWith("/slow/") ? SlowDownloadHandler.handle(downloads, path, rangeHeader)
                    : downloads.handle(path, rangeHeader);
            return reply != null ? reply : StubReply.text(404, "not found");
        }
        if ("update.vendor.example".equals(host)) {
            StubReply reply = upgrade.handle(path, params);
            return reply != null ? reply : unknown();
        }
        if ("api.weixin.qq.com".equals(host)) {
            // Outside host: never called, answered with WeChat's failure shape.
            return StubReply.json("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        }
        if ("ip.chinaz.com".equals(host)) {
            // Outside host: never called. The stand-in listens on loopback only, so the caller's
            // address is the loopback one.
            return StubReply.json("{\"ip\":\"127.0.0.1\",\"address\":\"本机回环地址\"}");
        }
        if ("admin.example".equals(host) && "/V10/awakeAd/index".equals(path)) {
            // The wake-up control is a bare object, not in the code/msg/data envelope.
            return StubReply.json(data.config("wakeControl").toString());
        }
        if ("open.news.example".equals(host)) {
            StubReply reply = pushNews.news(path, params);
            return reply != null ? reply : unknown();
        }
        StubReply page = "appstore.example".equals(host) ? topics.page(path) : null;
        page = page != null ? page : helpPages.page(host, path);
        if ("points.shop.example".equals(host) && "goods".equals(params.get("c"))) {
            page = helpPages.mallPage(params.get("d"));
        }
        if (page != null) {
            return page;
        }
        String c = params.get("c");
        String d = params.get("d");
        if (c == null || d == null) {
            return unknown();
        }
        if ("apiComment".equals(c) && "addFeedBack".equals(d)) {
            params.put("_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        }
        StubReply refused = "apiComment".equals(c) && "addSoftComment".equals(d) ? detail.refusedComment(params) : null;
        if (refused != null) {
            return refused;
        }
        if (isPost(c, d)) {
            store(c + "/" + d, params);
            return "addHijackLog".equals(d) ? hijackReply(params) : MarketHandlers.ok(JsonNull.INSTANCE);
        }
        StubReply reply = null;
        if ("apiArd".equals(c) && "uploadImage".equals(d)) {
            reply = feedback.uploadImage(params);
        } else if ("apiComment".equals(c) && "getFeedBackList".equals(d)) {
            reply = feedback.feedbackList(posted("apiComment", "addFeedBack"), params);
        } else if ("apiArd".equals(c)) {
            reply = booking.apiArd(d, params);
            if (reply == null) {
                reply = pointsTasks.apiArd(d);
            }
            if (reply == null) {
                reply = clean.apiArd(d, params);
            }
            if (reply == null) {
                reply = gameSoft.apiArd(d, params);
            }
            if (reply == null) {
                reply = choice.apiArd(d, params);
            }
            if (reply == null) {
                reply = recommend.apiArd(d, params);
            }
            if (reply == null) {
                reply = appLists.apiArd(d, params);
            }
            if (reply == null) {
                reply = topics.apiArd(d, params);
            }
            if (reply == null) {
                reply = guessYouLike.apiArd(d, params);
            }
            if (reply == null) {
                reply = web.apiArd(d, params);
            }
            if (reply == null) {
                reply = pushNews.apiArd(d, params);
            }
            if (reply == null) {
                reply = detail.apiArd(d, params);
            }
            if (reply == null) {
                reply = market.apiArd(d, params);
            }
        } else if ("apiXqlm".equals(c)) {
            reply = xqTasks.apiXqlm(d, params);
        } else if ("apiTask".equals(c)) {
            reply = pointsTasks.apiTask(d, params);
        } else if ("apiSearch".equals(c)) {
            reply = market.apiSearch(d);
            if (reply == null) {
                reply = search.apiSearch(d, params);
            }
        } else if ("apiComment".equals(c)) {
            reply = detail.apiComment(d, params);
        } else if ("apiAd".equals(c)) {
            reply = market.apiAd(d);
        } else if ("apiMember".equals(c) && "userLoginNew".equals(d)) {
            reply = passport.userLoginNew(params);
        } else if ("apiGift".equals(c)) {
            // my games' gift counts come with the game list the cleaning handler answers
            reply = "getGameGiftListByPackage".equals(d) ? clean.apiGift(d, params) : gifts.apiGift(d, params);
        }
        return reply != null ? reply : unknown();
    }

    /**
     * Routes whose only job is to hand something to the server.
     */
    private static boolean isPost(String c, String d) {
        return "apiLog".equals(c)
                || ("apiComment".equals(c) && ("addFeedBack".equals(d) || "addSoftComment".equals(d)))
                || ("apiArd".equals(c) && "addSoftReport".equals(d))
                || ("apiMember".equals(c) && "updateUserSwitchStatus".equals(d));
    }

    /**
     * A reported hijacked download is answered with the address of the asked package's own apk on
     * the download host; a report naming no package gets no address.
     */
    private static StubReply hijackReply(Map<String, String> params) {
        String packageName = params.get("package");
        if (packageName == null || packageName.isEmpty()) {
            return MarketHandlers.ok(JsonNull.INSTANCE);
        }
        JsonObject model = new JsonObject();
        model.addProperty("url", "http://download.example/apk/" + packageName + ".apk");
        return MarketHandlers.ok(model);
    }

    private synchronized void store(String key, Map<String, String> params) {
        List<Map<String, String>> list = posted.get(key);
        if (list == null) {
            list = new ArrayList<>();
            posted.put(key, list);
        }
        list.add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
    }

    /**
     * Parameter maps posted to the route, oldest first.
     */
    synchronized List<Map<String, String>> posted(String c, String d) {
        List<Map<String, String>> list = posted.get(c + "/" + d);
        return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
    }

    private static StubReply unknown() {
        return MarketHandlers.envelope(404, "unknown", JsonNull.INSTANCE);
    }
}
