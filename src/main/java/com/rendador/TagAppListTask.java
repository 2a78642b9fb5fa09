/*
 * List loader for apps that carry a tag, cached under the given key. It keeps the tag name, type,
 * tag id, detail flag and source, and passes all five to the tag endpoint.
 */
package com.rendador;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.library.http.PageCall;
import com.melrevik.util.AppParamUtil;

public class TagAppListTask extends AppListLoader {

    private String type;
    private String tagName;
    private int tagId;
    private int isDetail;
    private int sourceFrom;

    public TagAppListTask(String tagName, String type, int tagId,
                          int isDetail, int sourceFrom, String cacheKey) {
        super(cacheKey);
        this.tagName = tagName;
        this.type = type;
        this.tagId = tagId;
        this.isDetail = isDetail;
        // sourceFrom is stored already converted, so createRequest sends the converted value, not
        // the one passed in.
        this.sourceFrom = AppParamUtil.convertSourceFrom(sourceFrom);
    }

    @Override
    protected PageCall<ListAppEntity> createRequest() {
        // The fields are private with no setters, so every request from one task carries the same
        // parameters.
        return ApiHolder.getApi().getSoftListByTag(tagName, type, tagId, isDetail, sourceFrom);
    }
}
