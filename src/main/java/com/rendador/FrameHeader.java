/*
 * Extends BaseRecord, passing the id, rootId and tId through unchanged, and adds flags, a major
 * and a minor version, and a timestamp, each set through its own setter.
 */
package com.rendador;

public class FrameHeader extends BaseRecord {

    /**
     * Held as a raw int, with no masking applied by this class.
     */
    private int flags;
    private short majorVersion;
    private short minorVersion;
    private long timestamp;

    public FrameHeader(int id, int rootId, long tId) {
        super(id, rootId, tId);
    }

    public short getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(short majorVersion) {
        this.majorVersion = majorVersion;
    }

    public void setMinorVersion(short minorVersion) {
        this.minorVersion = minorVersion;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
