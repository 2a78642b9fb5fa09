package com.melrevik.library.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of items of type T that also carries a list of banners (B) and a list of topics (TO).
 */
public class SpecialBean<T, B, TO> extends PageListBean<T> {
    @SerializedName("banner")
    public List<B> banner;
    @SerializedName("topic")
    public List<TO> topic;

    public List<B> getBanner() {
        return banner;
    }

    public List<TO> getTopic() {
        return topic;
    }
}
