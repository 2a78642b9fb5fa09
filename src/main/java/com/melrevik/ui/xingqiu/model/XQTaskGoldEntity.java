package com.melrevik.ui.xingqiu.model;

import com.melrevik.data.model.TopicItem;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to claiming the gold of a task. code 0 is success, 1 an error (see errorCode and
 * errorMsg), 2 a task already finished.
 */
public class XQTaskGoldEntity {
    public int code;
    public int taskGold;
    public String taskDesc;
    public AdConf adConf;
    public List<String> packageList;
    public int finishTimes;
    public int errorCode;
    public String errorMsg;

    /**
     * Ads shown in the reward dialog: one above and one below.
     */
    public static class AdConf implements Serializable {
        private static final long serialVersionUID = 1L;

        public AdConfDetail top;
        public AdConfDetail bottom;
        /** 1 for a video ad. */
        public int adType;
    }

    /**
     * One ad of the reward dialog and the topic it opens.
     */
    public static class AdConfDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        public String img;
        public String content;
        public String bottonText;
        public TopicItem topicItem;
    }
}
