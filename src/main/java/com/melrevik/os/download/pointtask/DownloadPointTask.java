/*
 * Holds one row of the DOWNLOAD_POINT_TASK table: a database id, a soft id string, a package name,
 * a download id and the time the row was added. Every field is a reference type, so each can be
 * null. DownloadPointTaskDao leaves a null field unbound, so it is stored as NULL, and reads a
 * NULL column back as null. The no-argument constructor leaves id null, so an insert lets the
 * database assign it.
 */
package com.melrevik.os.download.pointtask;

public class DownloadPointTask {

    private Long id;

    private String softId;

    private String packageName;

    private Long downloadId;

    private Long addTime;

    public DownloadPointTask() {
    }

    public DownloadPointTask(Long id, String softId, String packageName, Long downloadId, Long addTime) {
        this.id = id;
        this.softId = softId;
        this.packageName = packageName;
        this.downloadId = downloadId;
        this.addTime = addTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSoftId() {
        return softId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

}
