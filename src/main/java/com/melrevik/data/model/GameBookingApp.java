package com.melrevik.data.model;

import java.io.Serializable;

/**
 * One game open for booking, as shown in the booking lists and cards.
 */
public class GameBookingApp implements Serializable {
    private static final long serialVersionUID = 1L;

    public int topicId;
    public String softName;
    public String softLogo;
    public String seoKey;
    public String publishTime;
    public String peopleNum;
}
