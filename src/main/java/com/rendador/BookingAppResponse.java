package com.rendador;

import com.melrevik.data.model.GameBookingApp;

import java.util.List;

/**
 * One page of the game booking list.
 */
public class BookingAppResponse extends AppListResponse {


    public List<GameBookingApp> bookingApps;
}
