/*
 * Converts template-topic entities into TopicInfo models for the topic screens, including their
 * chapters and each chapter's app list. The single-item converters never return null: a null
 * source gives an empty object. The list converters give an empty list for a null source and one
 * output item for each input element.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.data.http.model.TplTopicEntity;
import com.melrevik.ui.topic.model.TopicChapterInfo;
import com.melrevik.ui.topic.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class TopicInfoMapper {

    public @NonNull TopicInfo convertTopicInfo(@NonNull TplTopicEntity source) {
        TopicInfo list = new TopicInfo();
        if (source != null) {
            list.chapter = convertChapters(source.chapter);
            // The topic id is turned into text by string concatenation.
            list.id = source.topicId + "";
            list.title = source.title;
            list.type = source.type;
            list.img_url = source.img_url;
            list.banner_img_url = source.banner_img_url;
            list.third_url = source.third_url;
            // The template is also turned into text by concatenation before it is stored.
            list.template = source.template + "";
            list.softId = source.softId;
            list.disable_link = source.disable_link;
            list.sourceFrom = source.sourceFrom;
            list.packageName = source.packageName;
            list.mGameName = source.gameName;
            list.mGameIcon = source.gameImgUrl;
            list.mOnlineTime = source.publishTime;
            list.mBookedNum = source.peopleNum;
            list.mWelfareContent = source.actDesc;
            list.mIntroduce = source.gameDetail;
            list.mPreviews = source.imgInfo;
            // Only a softImgType of 0 sets isPortrait; any other value leaves it false.
            list.isPortrait = source.softImgType == 0;
            list.mPortraitUrl = source.bannerImgUrl;
            list.mColorfulWords = source.highLight;

            // washPackage
            list.deeplinkWhitePackages = source.deeplinkWhitePackages;
            list.isWashPackage = source.isWashPackage;

            list.url_source = source.url_source;
            list.useapp_activity_id = source.useapp_activity_id;
        }
        return list;
    }

    public List<TopicInfo> convertTopicInfos(@NonNull List<TplTopicEntity> source) {
        List<TopicInfo> list = new ArrayList<>();

        if (source != null) {
            for (TplTopicEntity item : source) {
                // A null element still adds an empty TopicInfo, so the output size always matches
                // the input size.
                list.add(convertTopicInfo(item));
            }
        }
        return list;
    }

    public List<TopicChapterInfo> convertChapters(@NonNull List<TplTopicEntity.ChapterEntity> source) {
        List<TopicChapterInfo> list = new ArrayList<>();
        if (source != null) {
            for (TplTopicEntity.ChapterEntity item: source) {
                // As with topics, a null chapter becomes an empty TopicChapterInfo rather than
                // being dropped.
                list.add(convertChapter(item));
            }
        }
        return list;
    }

    public TopicChapterInfo convertChapter(@NonNull TplTopicEntity.ChapterEntity source) {
        TopicChapterInfo chapter = new TopicChapterInfo();
        if (source != null) {
            chapter.img_url = source.img_url;
            chapter.title = source.title;
            chapter.words = source.words;
            // Each chapter's apps are converted with AppConverter2, the same converter used for
            // single-app and wash-package data.
            chapter.softList = new AppConverter2().convert(source.soft);
        }
        return chapter;
    }
}
