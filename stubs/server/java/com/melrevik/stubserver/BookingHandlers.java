/*
 * Stand-in of the app's servers for the start command and tests: the game booking topics and
 * their booking by SMS code. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * {@code getTopicInfo} for the games open for booking ({@code applists.json}, topics 401 and up),
 * {@code sendSmsCode} issues a six-digit code to a phone for a topic (code 6 when that phone has
 * booked it already), {@code checkSmsCode} books with the code, which is used up, or without one
 * for a phone that booked before ({@code isOnceSubscribedUser} 1). Bookings are kept per topic
 * and phone; each one raises the topic's booked count.
 */
final class BookingHandlers {
    private final Map<Integer, JsonObject> games = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> bookings = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    BookingHandlers() {
        JsonArray list = StubData.load("applists.json").getAsJsonObject("bookingLists").getAsJsonArray("az_xpyx_order");
        for (JsonElement element : list) {
            JsonObject game = element.getAsJsonObject();
            games.put(game.get("topicId").getAsInt(), game);
        }
    }

    /**
     * The reply of an {@code apiArd} route, or null when this handler does not serve it.
     */
    synchronized StubReply apiArd(String d, Map<String, String> params) {
        int topicId = MarketHandlers.toInt(params.get("topicId"), -1);
        JsonObject game = games.get(topicId);
        if (game == null) {
            return null;
        }
        String phone = params.getOrDefault("phone", "");
        switch (d) {
            case "getTopicInfo":
                return MarketHandlers.ok(topic(topicId, game));
            case "sendSmsCode":
                if (bookings.contains(topicId + "/" + phone)) {
                    return result(6, "您已预约过该游戏");
                }
                if (!phone.matches("1\\d{10}")) {
                    return result(1, "手机号格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(topicId + "/" + phone, code);
                return result(0, "验证码已发送");
            case "checkSmsCode":
                String key = topicId + "/" + phone;
                if (bookings.contains(key)) {
                    return result(6, "您已预约过该游戏");
                }
                boolean known = "1".equals(params.get("isOnceSubscribedUser")) && hasBooked(phone);
                if (!known && (params.get("code") == null || !params.get("code").equals(codes.get(key)))) {
                    return result(2, "验证码错误");
                }
                codes.remove(key);
                bookings.add(key);
                return result(0, "预约成功");
            default:
                return null;
        }
    }

    /**
     * The code last issued to the phone for the topic and not used yet, or null.
     */
    synchronized String issuedCode(int topicId, String phone) {
        return codes.get(topicId + "/" + phone);
    }

    private boolean hasBooked(String phone) {
        for (String booking : bookings) {
            if (booking.endsWith("/" + phone)) {
                return true;
            }
        }
        return false;
    }

    private int bookedCount(int topicId) {
        int count = 0;
        for (String booking : bookings) {
            if (booking.startsWith(topicId + "/")) {
                count++;
            }
        }
        return count;
    }

    private JsonObject topic(int topicId, JsonObject game) {
        String name = game.get("softName").getAsString();
        String logo = game.get("softLogo").getAsString();
        String screens = "http://download.example/icons/book_" + topicId + "_1.png,"
                + "http://download.example/icons/book_" + topicId + "_2.png";
        JsonObject topic = new JsonObject();
        topic.addProperty("topicId", topicId);
        topic.addProperty("title", name);
        topic.addProperty("template", 2);
        topic.addProperty("gameName", name);
        topic.addProperty("gameImgUrl", logo);
        topic.addProperty("bannerImgUrl", logo);
        topic.addProperty("publishTime", game.get("publishTime").getAsString() + " 上线");
        topic.addProperty("peopleNum", (bookedCount(topicId) + 1000) + "人已预约");
        topic.addProperty("actDesc", "预约即送新手礼包");
        topic.addProperty("highLight", "新手礼包");
        topic.addProperty("gameDetail", game.get("seoKey").getAsString() + "，" + name + "即将上线。");
        topic.addProperty("imgInfo", screens);
        topic.addProperty("softImgType", 0);
        topic.add("chapter", new JsonArray());
        return topic;
    }

    private static StubReply result(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return MarketHandlers.ok(result);
    }
}
