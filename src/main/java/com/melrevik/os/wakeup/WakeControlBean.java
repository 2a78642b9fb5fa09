package com.melrevik.os.wakeup;

import android.support.annotation.Keep;

import java.util.List;

public class WakeControlBean {

    @Keep
    private List<DataBean> data;
    @Keep
    private int errorCode;
    @Keep
    private int stat;
    @Keep
    private int version;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        @Keep
        private int openStatus;
        @Keep
        private int timeSpace;
        @Keep
        private String type;

        public String getType() {
            return type;
        }

        public int getTimeSpace() {
            return timeSpace;
        }

        public int getOpenStatus() {
            return openStatus;
        }
    }
}
