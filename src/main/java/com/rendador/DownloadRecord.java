/*
 * Extends BaseRecord, whose constructor takes an id, a type and a creation time, with mutable
 * download state: a status code, flags, progress, total bytes, a start time and an ExtraData
 * payload. Flags and progress have setters but no getters in this class.
 */
package com.rendador;

public class DownloadRecord extends BaseRecord {
    private ExtraData extra;
    private short statusCode, flags;
    private int progress;
    private long totalBytes;
    private long startTime;

    public DownloadRecord(int id, int type, long createTime) {
        super(id, type, createTime);
    }

    public short getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public ExtraData getExtra() {
        return extra;
    }

    public void setExtra(ExtraData extra) {
        this.extra = extra;
    }
}
