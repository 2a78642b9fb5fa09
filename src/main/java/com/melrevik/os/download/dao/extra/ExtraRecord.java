package com.melrevik.os.download.dao.extra;

/**
 * Extra facts about a download: the network it started on and where it was started from.
 * recordId is the id of the download record.
 */
public class ExtraRecord {

    private Long id;
    private Integer recordId;
    private Integer networkState;
    private Integer sourceType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public Integer getNetworkState() {
        return networkState;
    }

    public void setNetworkState(Integer networkState) {
        this.networkState = networkState;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

}
