/*
 * Stand-in of the app's servers for the start command and tests: the points tasks of the user
 * centre and the offer wall. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code apiTask}: the points tasks of {@code tasks.json} with the user's progress of the day
 * ({@code getTaskListBySdk}), finishing one ({@code finishTaskBySdk}: result 0 with the points
 * added, 4 once the task's times of the day are used, 406 for an unknown task or no user) and the
 * user's points ({@code getUserJifenByUid}). Check-in counts the days in a row. Users are told
 * apart by {@code uid}; points and progress live as long as the stand-in.
 * {@code apiArd/getOfferwallSoftList}: the catalogue's apps, each with the points it gives.
 */
final class PointsHandlers {
    private static final int CHECKIN = 10001;

    private final StubData data;
    private final JsonArray tasks;
    private final Map<String, Integer> points = new HashMap<>();
    /** Times each task was finished, by "uid/taskId/day". */
    private final Map<String, Integer> finished = new HashMap<>();
    /** The user's last check-in day and the days in a row up to it. */
    private final Map<String, LocalDate> lastCheckin = new HashMap<>();
    private final Map<String, Integer> checkinDays = new HashMap<>();

    PointsHandlers(StubData data) {
        this.data = data;
        this.tasks = StubData.load("tasks.json").getAsJsonArray("tasks");
    }

    synchronized StubReply apiTask(String d, Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        switch (d) {
            case "getTaskListBySdk":
                JsonArray list = new JsonArray();
                for (JsonElement element : tasks) {
                    list.add(withProgress(uid, element.getAsJsonObject().deepCopy()));
                }
                return MarketHandlers.ok(list);
            case "finishTaskBySdk":
                return MarketHandlers.ok(finish(uid, MarketHandlers.toInt(params.get("taskid"), -1)));
            case "getUserJifenByUid":
                JsonObject user = new JsonObject();
                user.addProperty("jifen", points.getOrDefault(uid, 0));
                return MarketHandlers.ok(user);
            default:
                return null;
        }
    }

    StubReply apiArd(String d) {
        if (!"getOfferwallSoftList".equals(d)) {
            return null;
        }
        JsonArray list = new JsonArray();
        List<JsonObject> apps = data.apps();
        for (int i = 0; i < apps.size(); i++) {
            JsonObject app = apps.get(i).deepCopy();
            app.addProperty("jifen", 10 + 5 * (i % 3));
            list.add(app);
        }
        JsonObject wall = new JsonObject();
        wall.addProperty("bannerUrl", "http://download.example/icons/offerwall_banner.png");
        wall.addProperty("jifenLimit", 200);
        wall.add("list", list);
        return MarketHandlers.ok(wall);
    }

    private JsonObject finish(String uid, int taskId) {
        JsonObject result = new JsonObject();
        JsonObject task = task(taskId);
        if (uid.isEmpty() || task == null) {
            result.addProperty("result", 406);
            result.addProperty("notice", uid.isEmpty() ? "请先登录" : "任务不存在");
            return result;
        }
        String key = uid + "/" + taskId + "/" + LocalDate.now();
        int done = finished.getOrDefault(key, 0);
        if (done >= task.get("times").getAsInt()) {
            result.addProperty("result", 4);
            result.addProperty("notice", "今天已完成该任务");
        } else {
            finished.put(key, done + 1);
            points.put(uid, points.getOrDefault(uid, 0) + task.get("jifen").getAsInt());
            if (taskId == CHECKIN) {
                LocalDate last = lastCheckin.get(uid);
                int days = last != null && last.plusDays(1).equals(LocalDate.now()) ? checkinDays.get(uid) + 1 : 1;
                lastCheckin.put(uid, LocalDate.now());
                checkinDays.put(uid, days);
            }
            result.addProperty("result", 0);
            result.addProperty("notice", "获得" + task.get("jifen").getAsInt() + "积分");
        }
        result.add("taskInfo", withProgress(uid, task.deepCopy()));
        result.addProperty("totalJifen", points.getOrDefault(uid, 0));
        return result;
    }

    private JsonObject withProgress(String uid, JsonObject task) {
        int id = task.get("id").getAsInt();
        int done = uid.isEmpty() ? 0 : finished.getOrDefault(uid + "/" + id + "/" + LocalDate.now(), 0);
        task.addProperty("finishTimes", done);
        task.addProperty("isFinish", done >= task.get("times").getAsInt() ? 1 : 0);
        if (id == CHECKIN) {
            task.addProperty("days", checkinDays.getOrDefault(uid, 0));
        }
        return task;
    }

    private JsonObject task(int taskId) {
        for (JsonElement element : tasks) {
            if (element.getAsJsonObject().get("id").getAsInt() == taskId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
