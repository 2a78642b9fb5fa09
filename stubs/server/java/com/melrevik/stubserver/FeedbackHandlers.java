/*
 * Stand-in of the app's servers for the start command and tests: the feedback routes of
 * market.example (image upload and the user's feedback list). Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * {@code apiArd/uploadImage} keeps each uploaded file and answers its address;
 * {@code apiComment/getFeedBackList} pages the feedback posted to {@code addFeedBack}, newest
 * first. Feedback that left a contact carries the service's answer as its {@code child}.
 */
final class FeedbackHandlers {
    private static final int PAGE_SIZE = 10;
    static final String REPLY = "已收到您的反馈，我们会尽快处理并通过您留下的联系方式回复您。";

    private int uploads;

    /**
     * The addresses of the uploaded files: the multipart field {@code feedback[]} holds one
     * {@code <file name>} marker a file, one a line.
     */
    synchronized StubReply uploadImage(Map<String, String> params) {
        String files = params.get("feedback[]");
        if (files == null || files.isEmpty()) {
            return MarketHandlers.envelope(400, "没有收到图片", null);
        }
        JsonArray urls = new JsonArray();
        for (String file : files.split("\n")) {
            String name = file.replace("<file ", "").replace(">", "").trim();
            urls.add("http://market.example/upload/feedback/" + (++uploads) + "_" + name);
        }
        JsonObject result = new JsonObject();
        result.add("imgUrl", urls);
        return MarketHandlers.ok(result);
    }

    /**
     * One page of the posted feedback, newest first, in the list page envelope.
     */
    StubReply feedbackList(List<Map<String, String>> posted, Map<String, String> params) {
        List<Map<String, String>> newest = new ArrayList<>(posted);
        Collections.reverse(newest);
        int totalPage = Math.max(1, (newest.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int nowPage = Math.max(1, MarketHandlers.toInt(params.get("page"), 1));
        JsonArray list = new JsonArray();
        for (int i = (nowPage - 1) * PAGE_SIZE; i < newest.size() && i < nowPage * PAGE_SIZE; i++) {
            Map<String, String> feedback = newest.get(i);
            JsonObject item = new JsonObject();
            String uname = feedback.getOrDefault("uname", "");
            item.addProperty("name", uname.isEmpty() ? "游客" : uname);
            item.addProperty("uname", uname);
            item.addProperty("comment", feedback.getOrDefault("comment", ""));
            item.addProperty("imgList", feedback.getOrDefault("imgList", ""));
            item.addProperty("date", feedback.getOrDefault("_date", ""));
            if (!feedback.getOrDefault("contact", "").isEmpty()) {
                JsonObject child = new JsonObject();
                child.addProperty("comment", REPLY);
                child.addProperty("date", feedback.getOrDefault("_date", ""));
                item.add("child", child);
            }
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("nowPage", nowPage);
        page.addProperty("totalPage", totalPage);
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.add("page", page);
        return MarketHandlers.ok(result);
    }
}
