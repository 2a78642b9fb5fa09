/*
 * Loads paged game-booking lists through CachedPageLoader using raw generic types. Responses are
 * parsed as PageListBean of GameBookingAppEntity. Each page then becomes a BookingAppResponse
 * whose booking entries are mapped by LatestGameMapper. The url given at construction selects
 * which list the request fetches.
 */
package com.rendador;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrevik.data.http.model.GameBookingAppEntity;
import com.melrevik.library.http.PagedCall;
import com.melrevik.library.http.bean.PageListBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GameBookingListLoader extends CachedPageLoader {

    private String url;

    public GameBookingListLoader(String url, String cacheKey) {
        super(cacheKey);
        this.url = url;
    }

    @Override
    protected PagedCall createRequest() {
        return ApiHolder.getApi().getBookingSoftListByRecom(url);
    }

    @Override
    protected PageListBean<GameBookingAppEntity> parseResponse(String response) {
        // The TypeToken keeps the element type, so Gson builds GameBookingAppEntity objects inside
        // the page.
        Type type = new TypeToken<PageListBean<GameBookingAppEntity>>(){}.getType();
        try {
            return new Gson().fromJson(response, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected AppListResponse toResult(PageListBean source) {
        // The source is the bean produced by parseResponse, so its elements are
        // GameBookingAppEntity.
        return convertBookingPage(source);
    }

    protected BookingAppResponse convertBookingPage(PageListBean<GameBookingAppEntity> source) {
        BookingAppResponse resp = null;
        if (source != null) {
            resp = new BookingAppResponse();
            // apps is an empty list, and the entries themselves go only to bookingApps.
            resp.apps = new ArrayList<>();
            resp.page = source.getPage();
            LatestGameMapper mapper = new LatestGameMapper();
            // bookingApps is null when the page list is null or empty, because convertBookingApps
            // returns null in both cases.
            resp.bookingApps = mapper.convertBookingApps(source.getList());
        }
        return resp;
    }
}
