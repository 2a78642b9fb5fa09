package com.jaltetor.upgradecore.bean;

import java.io.Serializable;

/**
 * Update config sent by the upgrade server, with the full and the diff package. Field names are the
 * server's JSON keys. Passed to the update dialog as a Serializable extra.
 */
public class UnityUpdateResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packname;
    private String updatetype;
    private int update_level;
    private int notice_type;
    private String need_update;
    private String version;
    private String user_version;
    private String updatelog;
    private String downurl;
    private String filesize;
    private String md5;
    private String channel;
    private String diff_downurl;
    private String diff_file_md5;
    private String diff_check_merge_md5;
    private long diff_filesize;
    private int diff_g_ceil;
    private String test_id;

    /** True when the update was requested by the user rather than by a background check. */
    private boolean fromManualCheck;
    /** True when the full package has already been downloaded. */
    private boolean tagApkReady;

    public String getPackname() {
        return packname;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public int getUpdate_level() {
        return update_level;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public String getNeed_update() {
        return need_update;
    }

    public String getVersion() {
        return version;
    }

    public String getUser_version() {
        return user_version;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getMd5() {
        return md5;
    }

    public String getChannel() {
        return channel;
    }

    public String getDiff_downurl() {
        return diff_downurl;
    }

    public String getDiff_file_md5() {
        return diff_file_md5;
    }

    public String getDiff_check_merge_md5() {
        return diff_check_merge_md5;
    }

    public long getDiff_filesize() {
        return diff_filesize;
    }

    public int getDiff_g_ceil() {
        return diff_g_ceil;
    }

    public String getTest_id() {
        return test_id;
    }

    public boolean isFromManualCheck() {
        return fromManualCheck;
    }

    public void setFromManualCheck(boolean fromManualCheck) {
        this.fromManualCheck = fromManualCheck;
    }

    public boolean isTagApkReady() {
        return tagApkReady;
    }
}
