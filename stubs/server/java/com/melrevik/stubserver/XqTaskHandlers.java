/*
 * Stand-in of the app's servers for the start command and tests: the planet task tab, its coins
 * and the game tasks. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * {@code apiXqlm}: the task tab of a user ({@code getUserActivityInfo}: coins, the withdraw entry
 * and the tasks of {@code xqtasks.json} with today's state; none done for no user), finishing a task ({@code finishTask}:
 * code 0 with the task's coins added, 2 once the task is done today, 1 for an unknown task or
 * user), and the game tasks of the catalogue's games ({@code getGameTaskInfo}, paged,
 * {@code getGameTaskDetail} by {@code softId}). Users are told apart by {@code userId}; coins live
 * as long as the stand-in. 10000 coins make one yuan.
 */
final class XqTaskHandlers {
    private static final int PAGE_SIZE = 4;
    private static final int GAME_TYPE = 18;

    private final StubData data;
    private final JsonObject xq;
    private final Map<String, Integer> coins = new HashMap<>();
    private final Map<String, Integer> coinsToday = new HashMap<>();
    /** "userId/taskId/day" of each task finished. */
    private final Set<String> finished = new HashSet<>();

    XqTaskHandlers(StubData data) {
        this.data = data;
        this.xq = StubData.load("xqtasks.json");
    }

    synchronized StubReply apiXqlm(String d, Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        switch (d) {
            case "getUserActivityInfo":
                return MarketHandlers.ok(taskCenter(userId));
            case "finishTask":
                return MarketHandlers.ok(finish(userId, MarketHandlers.toInt(params.get("taskId"), Integer.MIN_VALUE)));
            case "getGameTaskInfo":
                List<JsonObject> games = games();
                int page = Math.max(1, MarketHandlers.toInt(params.get("page"), 1));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(games.size(), page * PAGE_SIZE); i++) {
                    list.add(gameTask(games.get(i)));
                }
                JsonObject info = new JsonObject();
                info.add("list", list);
                return MarketHandlers.ok(info);
            case "getGameTaskDetail":
                JsonObject game = data.findById(MarketHandlers.toInt(params.get("softId"), -1));
                if (game == null || game.get("typeId").getAsInt() != GAME_TYPE) {
                    return MarketHandlers.envelope(404, "游戏不存在", null);
                }
                return MarketHandlers.ok(gameTask(game));
            default:
                return null;
        }
    }

    private JsonObject taskCenter(String userId) {
        JsonObject account = new JsonObject();
        int total = coins.getOrDefault(userId, 0);
        account.addProperty("goldToday", String.valueOf(coinsToday.getOrDefault(userId + "/" + LocalDate.now(), 0)));
        account.addProperty("goldWithdraw", String.valueOf(total));
        account.addProperty("yuanTotal", String.format(Locale.ROOT, "%.2f", total / 10000f));
        account.addProperty("isNew", coins.containsKey(userId) ? 0 : 1);
        account.addProperty("freeze", 0);
        JsonArray tasks = new JsonArray();
        for (JsonElement element : xq.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            task.addProperty("taskStatus", finished.contains(key(userId, task.get("taskId").getAsInt())) ? 1 : 0);
            tasks.add(task);
        }
        JsonObject center = new JsonObject();
        center.add("accountInfo", account);
        center.add("withdrawConf", xq.get("withdrawConf").deepCopy());
        center.add("taskList", tasks);
        center.addProperty("xqlmGroupTaskTitle", xq.get("xqlmGroupTaskTitle").getAsString());
        center.addProperty("gainPageBtn", 0);
        return center;
    }

    private JsonObject finish(String userId, int taskId) {
        JsonObject result = new JsonObject();
        JsonObject task = null;
        for (JsonElement element : xq.getAsJsonArray("tasks")) {
            if (element.getAsJsonObject().get("taskId").getAsInt() == taskId) {
                task = element.getAsJsonObject();
            }
        }
        if (userId.isEmpty() || task == null) {
            result.addProperty("code", 1);
            result.addProperty("errorCode", userId.isEmpty() ? 401 : 404);
            result.addProperty("errorMsg", userId.isEmpty() ? "请先登录" : "任务不存在");
            return result;
        }
        if (!finished.add(key(userId, taskId))) {
            result.addProperty("code", 2);
            return result;
        }
        int gold = task.get("taskGold").getAsInt();
        coins.put(userId, coins.getOrDefault(userId, 0) + gold);
        coinsToday.merge(userId + "/" + LocalDate.now(), gold, Integer::sum);
        result.addProperty("code", 0);
        result.addProperty("taskGold", gold);
        result.addProperty("taskDesc", "获得" + gold + "金币");
        result.addProperty("finishTimes", 1);
        return result;
    }

    private static String key(String userId, int taskId) {
        return userId + "/" + taskId + "/" + LocalDate.now();
    }

    private List<JsonObject> games() {
        List<JsonObject> games = data.apps();
        games.removeIf(app -> app.get("typeId").getAsInt() != GAME_TYPE);
        return games;
    }

    private JsonObject gameTask(JsonObject game) {
        JsonArray details = xq.getAsJsonArray("gameTasks").deepCopy();
        int total = 0;
        for (JsonElement detail : details) {
            detail.getAsJsonObject().addProperty("taskStatus", 0);
            total += detail.getAsJsonObject().get("taskGold").getAsInt();
        }
        JsonObject item = new JsonObject();
        item.add("softInfo", game);
        item.addProperty("taskTotalGold", total);
        item.add("taskDetailList", details);
        return item;
    }
}
