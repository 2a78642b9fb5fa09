package com.melrevik.ui.usercenter.entity.mapper;

import com.melrevik.ui.usercenter.entity.PostTaskEntity;
import com.melrevik.ui.usercenter.entity.TaskEntity;
import com.melrevik.ui.usercenter.entity.TopicEntity;
import com.rendador.UpgradeAppInfo;
import com.rendador.UpgradeInfoWrapper;
import com.rendador.UpgradeResponseData;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Mapper class used to transform {@link TaskEntity}, {@link PostTaskEntity} and {@link TopicEntity}
 * into their model objects.
 */
@Singleton
public class UserEntityDataMapper {

  @Inject
  public UserEntityDataMapper() {
  }

  /**
   * Transform a list of {@link TaskEntity} into a list of {@link UpgradeResponseData}.
   *
   * @param taskEntitys Objects to be transformed.
   * @return list of {@link UpgradeResponseData}.
   */
  public List<UpgradeResponseData> transformTasks(List<TaskEntity> taskEntitys) {
    // A null list is rejected, but null elements map to null entries, so the output keeps the
    // input's size and order.
    if (taskEntitys == null) {
      throw new IllegalArgumentException("Cannot transform a null value");
    }
    List<UpgradeResponseData> uids = new ArrayList<UpgradeResponseData>();
    for(TaskEntity taskEntity : taskEntitys) {
      uids.add(transformTask(taskEntity));
    }
    return uids;
  }

  /**
   * Transform a {@link TaskEntity} into an {@link UpgradeResponseData}.
   *
   * @param taskEntity Object to be transformed.
   * @return {@link UpgradeResponseData}, or null if taskEntity is null.
   */
  public UpgradeResponseData transformTask(TaskEntity taskEntity) {
    UpgradeResponseData uid = null;
    if (taskEntity != null) {
      uid = new UpgradeResponseData();
      uid.code = taskEntity.id;
      uid.msg = taskEntity.title;
      uid.versionCode = taskEntity.taskType;
      uid.versionName = taskEntity.description;
      uid.fileSize = taskEntity.times;
      uid.id = taskEntity.finishTimes;
      // Only an isFinish of exactly 1 means true; 0, 2 or any other value gives false.
      uid.forceUpdate = taskEntity.isFinish == 1;
      uid.flag = taskEntity.jifen;
      // A null topicInfo leaves app null rather than failing.
      uid.app = transformTopic(taskEntity.topicInfo);
      uid.kind = taskEntity.days;
      uid.tags = taskEntity.treasureDesc;
      uid.channel = taskEntity.dbredirect;
    }
    return uid;
  }

  /**
   * Transform a {@link PostTaskEntity} into an {@link UpgradeInfoWrapper}.
   *
   * @param postTaskEntity Object to be transformed.
   * @return {@link UpgradeInfoWrapper}.
   */
  public UpgradeInfoWrapper transformPostTask(PostTaskEntity postTaskEntity) {
    // Only the wrapper itself must be non-null; a null taskInfo or announcement leaves response or
    // appInfo null.
    if (postTaskEntity == null) {
      throw new IllegalArgumentException("Cannot transform a null value");
    }
    UpgradeInfoWrapper uidWraper = new UpgradeInfoWrapper();
    UpgradeResponseData uid = transformTask(postTaskEntity.taskInfo);
    UpgradeAppInfo uua = transformTopic(postTaskEntity.announcement);
    uidWraper.response = uid;
    uidWraper.appInfo = uua;
    uidWraper.type = postTaskEntity.totalJifen;
    uidWraper.status = postTaskEntity.result;
    uidWraper.message = postTaskEntity.notice;
    return uidWraper;
  }

  /**
   * Transform a {@link TopicEntity} into an {@link UpgradeAppInfo}.
   *
   * @param topicEntity Object to be transformed.
   * @return {@link UpgradeAppInfo}, or null if topicEntity is null.
   */
  public UpgradeAppInfo transformTopic(TopicEntity topicEntity) {
    // Returns null rather than throwing, so callers must null-check the result.
    if (topicEntity == null) {
      return null;
    }
    UpgradeAppInfo uua = new UpgradeAppInfo();
    uua.size = topicEntity.topicId;
    uua.flags = topicEntity.softId;
    uua.name = topicEntity.title;
    uua.url = topicEntity.type;
    uua.versionCode = topicEntity.template;
    uua.kind = topicEntity.showType;
    uua.md5 = topicEntity.icon;
    uua.packageName = topicEntity.imgMidUrl;
    uua.offset = topicEntity.imgType;
    uua.title = topicEntity.endTime;
    return uua;
  }
}
