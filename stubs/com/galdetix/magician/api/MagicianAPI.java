package com.galdetix.magician.api;

import com.galdetix.magician.listener.StatisticListener;

/**
 * Stand-in for the hot-patch SDK's API object. No hot-patch runtime exists in this build, so the
 * statistics listener is only kept and never called.
 */
public class MagicianAPI {

    private static final MagicianAPI INSTANCE = new MagicianAPI();

    private StatisticListener statisticListener;

    private MagicianAPI() {
    }

    public static MagicianAPI getInstance() {
        return INSTANCE;
    }

    public void setStatisticListener(StatisticListener listener) {
        this.statisticListener = listener;
    }
}
