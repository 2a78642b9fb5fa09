package com.melrevik.library.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unpaged list payload of a reply.
 */
public class ListBean<T> {
    @SerializedName("list")
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
