package com.rendador;

public class PagedTimestamp extends BaseRecord {

    private long time;

    /**
     * time goes to BaseRecord; this class's own time field stays 0 until setTime is called.
     */
    public PagedTimestamp(int requestId, int page, long time) {
        super(requestId, page, time);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
