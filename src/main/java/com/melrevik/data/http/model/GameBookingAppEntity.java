package com.melrevik.data.http.model;

/**
 * One game open for booking in a recommended list.
 */
public class GameBookingAppEntity {
    public int topicId;
    public String softName;
    public String softLogo;
    public String seoKey;
    public String publishTime;
    /** Number of people who booked, as display text. */
    public String peopleNum;
}
