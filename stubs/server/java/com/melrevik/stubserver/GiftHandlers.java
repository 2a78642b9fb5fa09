/*
 * Stand-in of the app's servers for the start command and tests: the gift packs of the catalogue's
 * games and their codes. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code apiGift}, from {@code gifts.json}: a game's gifts ({@code getSoftGiftList}, paged, each
 * with the asking user's code if he has one), a code handed out from the gift's stock, one per
 * user and gift, the same again on a repeat, the failure message once the stock is empty
 * ({@code getGiftCode}), the gift centre ({@code getHotGiftList} banners and categories,
 * {@code getGiftCenter} the games with gifts, paged), the user's gifts ({@code getUserGiftList}),
 * and one gift ({@code getGiftInfo}). Codes live as long as the stand-in.
 */
final class GiftHandlers {
    private static final int PAGE_SIZE = 10;

    private final StubData data;
    private final JsonObject file;
    private final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    private final Map<String, Deque<String>> stock = new HashMap<>();
    /** Codes handed out, by "uid/giftId", in the order they were handed out. */
    private final Map<String, String> taken = new LinkedHashMap<>();

    GiftHandlers(StubData data) {
        this.data = data;
        this.file = StubData.load("gifts.json");
        for (JsonElement element : file.getAsJsonArray("gifts")) {
            JsonObject gift = element.getAsJsonObject();
            String giftId = gift.get("giftId").getAsString();
            Deque<String> codes = new ArrayDeque<>();
            for (JsonElement code : gift.getAsJsonArray("codes")) {
                codes.add(code.getAsString());
            }
            stock.put(giftId, codes);
            gift.remove("codes");
            gifts.put(giftId, gift);
        }
    }

    synchronized StubReply apiGift(String d, Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        List<JsonObject> list = new ArrayList<>();
        switch (d) {
            case "getSoftGiftList":
                for (JsonObject gift : gifts.values()) {
                    if (gift.get("softId").getAsString().equals(params.get("softId"))) {
                        list.add(view(gift, uid));
                    }
                }
                return MarketHandlers.ok(page(list, params));
            case "getUserGiftList":
                for (String key : taken.keySet()) {
                    if (!uid.isEmpty() && key.startsWith(uid + "/")) {
                        list.add(view(gifts.get(key.substring(uid.length() + 1)), uid));
                    }
                }
                return MarketHandlers.ok(page(list, params));
            case "getGiftInfo":
                JsonObject gift = gifts.get(params.get("giftId"));
                return gift == null ? MarketHandlers.envelope(404, "礼包不存在", null) : MarketHandlers.ok(view(gift, uid));
            case "getGiftCode":
                return MarketHandlers.ok(giftCode(params.get("giftId"), uid));
            case "getHotGiftList":
                JsonObject hot = new JsonObject();
                hot.add("banner", file.get("banner").deepCopy());
                hot.add("list", file.get("categories").deepCopy());
                return MarketHandlers.ok(hot);
            case "getGiftCenter":
                return MarketHandlers.ok(page(games(null), params));
            default:
                return null;
        }
    }

    private JsonObject giftCode(String giftId, String uid) {
        JsonObject result = new JsonObject();
        if (uid.isEmpty() || !gifts.containsKey(giftId)) {
            result.addProperty("msg", uid.isEmpty() ? "请先登录" : "礼包不存在");
            return result;
        }
        String key = uid + "/" + giftId;
        if (taken.containsKey(key)) {
            result.addProperty("code", taken.get(key));
            result.addProperty("msg", "您已领取过该礼包");
        } else if (stock.get(giftId).isEmpty()) {
            result.addProperty("msg", "礼包已领完");
        } else {
            taken.put(key, stock.get(giftId).poll());
            result.addProperty("code", taken.get(key));
            result.addProperty("msg", "领取成功");
        }
        return result;
    }

    /** The gift as the app reads it: its game's package and name, and the user's code if any. */
    private JsonObject view(JsonObject gift, String uid) {
        JsonObject view = gift.deepCopy();
        JsonObject app = data.findById(gift.get("softId").getAsInt());
        view.addProperty("packageName", app.get("packageName").getAsString());
        view.addProperty("softName", app.get("title").getAsString());
        String code = taken.get(uid + "/" + gift.get("giftId").getAsString());
        if (code != null) {
            view.addProperty("code", code);
        }
        return view;
    }

    /** The games with gifts (of the packages, when named) and their number of gifts. */
    private List<JsonObject> games(List<String> packages) {
        Map<Integer, JsonObject> games = new LinkedHashMap<>();
        for (JsonObject gift : gifts.values()) {
            JsonObject app = data.findById(gift.get("softId").getAsInt());
            if (packages != null && !packages.contains(app.get("packageName").getAsString())) {
                continue;
            }
            JsonObject item = games.get(app.get("sid").getAsInt());
            if (item == null) {
                item = new JsonObject();
                item.addProperty("softId", app.get("sid").getAsInt());
                item.addProperty("title", app.get("title").getAsString());
                item.addProperty("icon", app.get("icon").getAsString());
                item.addProperty("giftNum", 0);
                games.put(app.get("sid").getAsInt(), item);
            }
            item.addProperty("giftNum", item.get("giftNum").getAsInt() + 1);
        }
        return new ArrayList<>(games.values());
    }

    private static JsonObject page(List<JsonObject> items, Map<String, String> params) {
        int nowPage = Math.max(1, MarketHandlers.toInt(params.get("page"), 1));
        JsonArray list = new JsonArray();
        for (int i = (nowPage - 1) * PAGE_SIZE; i < items.size() && i < nowPage * PAGE_SIZE; i++) {
            list.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("nowPage", nowPage);
        page.addProperty("totalPage", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        page.addProperty("contextData", "");
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.add("page", page);
        return result;
    }
}
