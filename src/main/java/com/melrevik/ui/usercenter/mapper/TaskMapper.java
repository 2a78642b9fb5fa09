package com.melrevik.ui.usercenter.mapper;

import com.melrevik.data.model.TopicItem;
import com.melrevik.ui.usercenter.model.TaskModel;
import com.melrevik.ui.usercenter.model.TaskResult;
import com.rendador.UpgradeAppInfo;
import com.rendador.UpgradeInfoWrapper;
import com.rendador.UpgradeResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the task data source's objects into the task models the task center uses.
 */
public class TaskMapper {

    /**
     * Task type whose tasks only carry a topic and are not listed.
     */
    private static final int TYPE_TOPIC = 3;

    /**
     * Maps every non-null task; null entries are skipped.
     */
    public List<TaskModel> mapTasks(List<UpgradeResponseData> data) {
        List<TaskModel> tasks = new ArrayList<>();
        if (data == null) {
            return tasks;
        }
        for (UpgradeResponseData item : data) {
            TaskModel task = mapTask(item);
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * @return the result, or null for a null reply
     */
    public TaskResult mapResult(UpgradeInfoWrapper response) {
        if (response == null) {
            return null;
        }
        TaskResult result = new TaskResult();
        result.task = mapTask(response.response);
        result.points = response.type;
        result.code = response.status;
        result.topicItem = mapTopic(response.appInfo);
        return result;
    }

    private TaskModel mapTask(UpgradeResponseData data) {
        if (data == null) {
            return null;
        }
        TaskModel task = new TaskModel();
        task.id = data.code;
        task.title = data.msg;
        task.type = data.versionCode;
        task.desc = data.versionName;
        task.total = data.fileSize;
        task.done = data.id;
        task.finished = data.forceUpdate;
        task.pointValue = data.flag;
        task.topicInfo = mapTopic(data.app);
        task.days = data.kind;
        task.treasureDesc = data.tags;
        task.dbredirect = data.channel;
        task.canShow = data.versionCode != TYPE_TOPIC;
        return task;
    }

    private TopicItem mapTopic(UpgradeAppInfo info) {
        if (info == null) {
            return null;
        }
        TopicItem topic = new TopicItem();
        topic.topicId = info.size;
        topic.softId = info.flags;
        topic.title = info.name;
        topic.type = info.url;
        topic.template = info.versionCode;
        topic.showType = info.kind;
        topic.img_url = info.md5;
        topic.imgMidUrl = info.packageName;
        topic.imgType = info.offset;
        topic.endTime = info.title;
        return topic;
    }
}
