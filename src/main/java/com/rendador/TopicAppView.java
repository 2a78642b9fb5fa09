/*
 * Receives the outcome of a topic or app load: the topic, the app detail, or a failure.
 */
package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.ui.topic.model.TopicInfo;

public interface TopicAppView {

    void onTopicLoaded(TopicInfo topicInfo);

    void onAppLoaded(App detail);

    void onLoadFailed();
}
