package com.melrevik.os.usagereport.model;

/**
 * Reply of the usage click report.
 */
public class UsageReportResponse {
    public int code;
    public String msg;
}
