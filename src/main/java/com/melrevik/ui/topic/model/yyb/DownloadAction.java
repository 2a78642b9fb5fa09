package com.melrevik.ui.topic.model.yyb;

import com.melrevik.data.model.App;

/**
 * A download action a web page asks for: action 1 download, 2 pause, 3 resume, 4 install, and
 * the app it applies to.
 */
public class DownloadAction {
    public int action;
    public int appId;
    public String appName;
    public String packageName;
    public String iconUrl;
    public String url;
    public int versionCode;
    public long fileSize;

    /**
     * @return the app the action applies to, or null for a null action
     */
    public static App transformFromToApp(DownloadAction action) {
        if (action == null) {
            return null;
        }
        App app = new App();
        app.sid = action.appId;
        app.title = action.appName;
        app.packageName = action.packageName;
        app.icon = action.iconUrl;
        app.url = action.url;
        app.versionCode = action.versionCode;
        app.fileSize = action.fileSize;
        return app;
    }
}
