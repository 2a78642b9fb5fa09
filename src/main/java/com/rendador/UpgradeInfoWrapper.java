package com.rendador;

/**
 * Reply to finishing a task; filled from a PostTaskEntity by UserEntityDataMapper: response is
 * the updated task, appInfo the announcement topic, type the user's point total, status the
 * result code (0 for success) and message the notice.
 */
public class UpgradeInfoWrapper {
    public UpgradeResponseData response;
    public UpgradeAppInfo appInfo;
    public int type;
    public int status;
    public String message;
}
