/*
 * Base for report tasks: prepare fills params, url and headers, and send hands them to a
 * ReportSender.
 */
package com.rendador;

import android.os.Handler;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public abstract class ReportTask {

    public Map<String, String> params;

    public String url; // 目标地址

    public ReportCallback callback;

    public int requestMode;

    public boolean isPost;

    public boolean needUserAgent; // 是否需要userAgent

    public Map<String, String> headers;

    /**
     * Defaults are isPost false (which LogCenter routes to its simple path), request mode 0, no
     * User-Agent and an empty params map. headers stays null unless a subclass sets it.
     */
    public ReportTask() {
        params = new HashMap<>();
        requestMode = 0;
        isPost = false;
        needUserAgent = false;
    }

    /*
     * 准备请求参数,请注意,子类所填充的params中,属性均应该是string类型,
     * 如果是数字,自行将其转化为字符串再放入其中
     */
    public abstract void prepare(Handler handler);

    /*
     * 发出请求
     */
    public abstract void send(@NonNull ReportSender sender);

}
