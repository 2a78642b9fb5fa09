package com.rendador;

/**
 * Report types of ad reports besides the exposure ({@link AdExposureRequest#defaultReportType}).
 */
public class ReportTags {

    /** The ad was clicked. */
    public static final int CLICK = 2;
}
