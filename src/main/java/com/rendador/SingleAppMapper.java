/*
 * Wraps a single-app detail response. Code and message go into a ResponseInfo, and the detail
 * entity is converted by AppConverter2.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.melrevik.data.http.model.DetailAppEntity;
import com.melrevik.data.model.ResponseInfo;
import com.melrevik.data.model.SingleAppResp;
import com.melrevik.library.http.bean.Response;

public class SingleAppMapper {

    public @NonNull SingleAppResp convertSingleApp(@NonNull Response<DetailAppEntity> source) {
        SingleAppResp response = null;
        if (source != null) {
            response = new SingleAppResp();
            response.response = new ResponseInfo();
            response.response.code = source.getCode();
            response.response.message = source.getMessage();
            // The converted app goes into list, even though the source holds a single detail
            // entity.
            response.list = new AppConverter2().convert(source.getData());
        }
        return response;
    }
}
