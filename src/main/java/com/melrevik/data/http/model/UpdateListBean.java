package com.melrevik.data.http.model;

import java.util.List;

/**
 * The apps with an update, and the server time the next update request sends back.
 */
public class UpdateListBean
{
    public long timestamp;
    public List<UpdateAppEntity> list;

    public List<UpdateAppEntity> getList() {
        return list;
    }

    public void setList(List<UpdateAppEntity> list) {
        this.list = list;
    }
}
