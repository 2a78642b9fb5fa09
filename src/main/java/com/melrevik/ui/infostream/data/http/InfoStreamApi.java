/*
 * Declares the info stream's HTTP calls, turned into an implementation by ServiceProxy through
 * InfoStreamTApier. Methods taking a @ParamMarker path receive their target at call time, while
 * the two ad calls use fixed endpoints with values passed through @Named2. The list call returns
 * InfoStreamPageCall, whose next and refresh add the time-window paging parameters before sending.
 */
package com.melrevik.ui.infostream.data.http;

import com.melrevik.library.http.AbsPageCall;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Path;
import com.melrevik.library.http.PostRequest;
import com.melrevik.library.http.PutRequest;
import com.melrevik.library.http.Body;
import com.melrevik.library.http.HeadRequest;
import com.melrevik.library.http.Named2;
import com.melrevik.library.http.ParamMarker;
import com.melrevik.library.http.bean.Response;
import com.melrevik.ui.infostream.model.AccessTokenModel;
import com.melrevik.ui.infostream.model.AdEntity;
import com.melrevik.ui.infostream.model.InfoStreamAdBean;
import com.melrevik.ui.infostream.model.InfoStreamModel;
import com.melrevik.ui.infostream.model.KuyuAdResponse;

import java.util.Map;

public interface InfoStreamApi {

    @PostRequest
    @PutRequest
    Call2<InfoStreamResponse<AccessTokenModel>> refreshAccessToken(@ParamMarker String path, @Body Map<String, String> params);

    /**
     * The entrance number is sent as the named value entrance; the result is a pageable call of
     * ads.
     */
    @PutRequest("http://api.appstore.example/index.php?c=apiArd&d=getInfoFlowAd")
    AbsPageCall<InfoStreamAdBean<AdEntity>> getInfoStreamAdList(@Named2("entrance") int entrance);

    /**
     * All four arguments are sent as named values; count is the number of ads asked for.
     */
    @PutRequest("http://api.appstore.example/index.php?c=apiArd&d=getKuyuAdInfo")
    Call2<Response<KuyuAdResponse>> getKuyuAdList(@Named2("providersName") String providerName,
                                                  @Named2("deviceType") String deviceType,
                                                  @Named2("zsVerName") String zsVerName,
                                                  @Named2("count") int count);


    /**
     * Params hold the caller's fields; InfoStreamPageCall adds the paging, signing and network
     * values on top.
     */
    @PostRequest
    @PutRequest
    InfoStreamPageCall<InfoStreamModel> getInfoStreamList(@ParamMarker String path, @Body Map<String, String> params);

    @PostRequest
    @PutRequest
    @HeadRequest
    Call2<String> reportDislikeModel(@ParamMarker String path, @Path String info);

    @PostRequest
    @PutRequest
    Call2<String> reportInfoStreamClick(@ParamMarker String path, @Body Map<String, String> params);
}
