package com.melrevik.ui.gamebooking.model;

/**
 * Result of a booking request: code 0 for success, 6 when the topic was already booked, any
 * other code with msg explaining the failure.
 */
public class BasicResponse {
    public int code;
    public String msg;
}
