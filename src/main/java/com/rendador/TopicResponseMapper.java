/*
 * Wraps a single template-topic response. Code and message go into a ResponseInfo, and the entity
 * is converted by TopicInfoMapper.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.data.http.model.TplTopicEntity;
import com.melrevik.data.model.ResponseInfo;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.topic.model.TopicResponseInfo;

public class TopicResponseMapper {

    public TopicResponseInfo convertTopicResponseInfo(@NonNull Response<TplTopicEntity> source) {
        // A null source gives a TopicResponseInfo with neither response nor list set.
        TopicResponseInfo response = new TopicResponseInfo();
        if (source != null) {
            ResponseInfo info = new ResponseInfo();
            info.code = source.getCode();
            info.message = source.getMessage();
            response.response = info;
            TplTopicEntity list = source.getData();
            // When the data is null, response info is still set but list is left unset.
            if (list != null) {
                TopicInfoMapper topicInfoMapper = new TopicInfoMapper();
                response.list = topicInfoMapper.convertTopicInfo(list);
            }
        }
        return response;
    }
}
