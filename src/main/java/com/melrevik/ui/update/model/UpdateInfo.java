/*
 * Serializable update record whose fields are filled from outside, and which translate maps into
 * an App for display.
 */
package com.melrevik.ui.update.model;

import com.facebook.common.util.UriUtil;
import com.melrevik.R;
import com.melrevik.data.model.App;
import com.melrevik.os.AppContext;
import com.melrevik.ui.dumpclean.SizeFormatter;

import java.io.Serializable;

/**
 * 版本更新信息实体
 */
public class UpdateInfo implements Serializable{
    
    private static final long serialVersionUID = 7085385902108265228L;
    public String             packname; // 包名
    public String             user_version; // 用户最新版本
    public int                version; // 具体版本 int 比较版本
    public String             downurl; // 下载地址
    public String             updatelog; // 更新日志
    public int                filesize; // 文件大小
    public String             filename; // 文件名称
    public String             md5; // 文件MD5
    public String             channel;// 下载渠道
    
    /** 数据转换 **/
    public App translate() {
        App app = new App();
        app.packageName = packname;
        app.updateLog = updatelog;
        app.versionCode = version;
        app.url = downurl;
        // The int byte count becomes a human-readable size string here, so App never receives the
        // raw number.
        app.fileLength = SizeFormatter.formatSize(filesize);
        app.version = user_version;
        app.versionCode = version;
        app.title = AppContext.get().getString(R.string.app_name_new_logo);
        app.icon = UriUtil.parseUriOrNull("app://com.androidmarket.dingzhi").toString();
        return app;
    }
    
}
