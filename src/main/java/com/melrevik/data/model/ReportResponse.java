package com.melrevik.data.model;

/**
 * Answer of a report request; {@link #STATUS_SUCCESS} means the report was accepted.
 */
public class ReportResponse {
    public static final int STATUS_SUCCESS = 1;

    public int status;
}
