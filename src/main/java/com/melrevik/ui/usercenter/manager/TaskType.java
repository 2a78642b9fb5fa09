package com.melrevik.ui.usercenter.manager;

/**
 * Point tasks of the user center, each with the id the server uses for it.
 */
public enum TaskType {
    TYPE_BIND_PHONE(10000),
    TYPE_CHECKIN(10001),
    TYPE_SEARCH(10002),
    TYPE_INSTALL(10006),
    TYPE_POINT_WALL(10008),
    TYPE_QQ_CLEAN(10010),
    TYPE_WECHAT_CLEAN(10011),
    TYPE_BROWSE_NEWS(10012),
    TYPE_APK_CLEAN(10013);

    private final int value;

    TaskType(int value) {
        this.value = value;
    }

    /**
     * @return the server's id of the task
     */
    public int value() {
        return value;
    }
}
