package com.melrevik.data.model;

/**
 * One feedback message from the user, with the service reply to it if any.
 */
public class FeedbackDetail {
    public String name;
    public String uname;
    public String comment;
    /** Time written, formatted "yyyy-MM-dd HH:mm". */
    public String date;
    public FeedbackDetail child;
}
