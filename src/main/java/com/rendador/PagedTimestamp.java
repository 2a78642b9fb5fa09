package com.rendador;

public class PagedTimestamp extends BaseRecord {

    private long time;

    /**
     * time goes to BaseRecord and to this class's own time field, which getTime reads.
     */
    public PagedTimestamp(int requestId, int page, long time) {
        super(requestId, page, time);
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
