package com.melrevik.ui.topic.model.yyb.response;

import com.google.gson.Gson;

/**
 * Reply handed back to a web page's script: a result code (0 for success) and a message.
 */
public class YYBBaseResponse {
    public int ret;
    public String msg;

    YYBBaseResponse(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    /**
     * @return the reply as JSON, for example {"ret":1101,"msg":"..."}
     */
    public static String getBaseRetStr(int ret, String msg) {
        return new YYBBaseResponse(ret, msg).toJson();
    }

    /**
     * @return the success reply: ret 0 with the message "成功"
     */
    public static String getSuccessBaseRetStr() {
        return getBaseRetStr(0, "成功");
    }

    String toJson() {
        return new Gson().toJson(this);
    }
}
