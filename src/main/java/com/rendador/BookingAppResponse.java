package com.rendador;

import com.melrevik.data.model.App;
import com.melrevik.data.model.GameBookingApp;

import java.util.List;

/**
 * One page of the game booking list.
 */
public class BookingAppResponse extends AppListResponse {

    /**
     * Plain apps of the page; the booking list has none.
     */
    public List<App> apps;

    public List<GameBookingApp> bookingApps;
}
