/*
 * Builds booking-app pages for the paged presenter. Each page is fetched by a
 * GameBookingListLoader made from the config's list type and the last cursor. convert then copies
 * the response's non-null booking apps into a new ResultPage.
 */
package com.rendador;

import com.melrevik.data.model.GameBookingApp;
import com.melrevik.ui.home.common.HomeCallback;

import java.util.ArrayList;

public class BookingAppListLoader extends PagedListPresenter<BookingAppResponse, ResultPage, PageView<ResultPage>> {
    private String url;

    public BookingAppListLoader(HomeCallback homeCallback, PageView<ResultPage> view) {
        super(homeCallback, view);
        if (config != null) {
            // url stays null when the inherited config is null, and that null is then passed to
            // every loader.
            url = config.listType;
        }
    }

    @Override
    protected PageLoader<BookingAppResponse> createLoader(String lastCursor) {
        return new GameBookingListLoader(url, lastCursor);
    }

    @Override
    protected ResultPage convert(BookingAppResponse data) {
        // Returns null when the response or its list is null; an empty list gives a page with no
        // items.
        ResultPage resultPage = null;
        if (data != null && data.bookingApps != null) {
            resultPage = new ResultPage();
            resultPage.items = new ArrayList<>();
            for (GameBookingApp app : data.bookingApps) {
                if (app != null) {
                    resultPage.items.add(app);
                }
            }
        }
        return resultPage;
    }
}
