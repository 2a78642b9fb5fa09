package com.rendador;

import com.zendevan.library1.model.ApiResponse;
import com.zendevan.library1.model.Response2345;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

/**
 * Handler of passport server replies. The body is parsed into an {@link ApiResponse}, which is
 * then handed out in the forms the subclasses override:
 * <ul>
 * <li>{@link #onDelivered(ApiResponse)} for code 200; {@link #onSuccess(ApiResponse)} and
 * {@link #onFailure(ApiResponse)} for any other code;</li>
 * <li>{@link #deliverSuccess(Object)}, by default {@link #parseResponse(Response2345)}, for code
 * 200, and {@link #deliverFailure(Object)}, by default {@link #parseLoginResponse(Response2345)},
 * for any other code, both with the reply as a {@link Response2345}.</li>
 * </ul>
 * Subclasses overriding {@link #onDelivered(Object)} or {@link #onSuccess(Object)} receive the
 * parsed {@link ApiResponse} itself.
 *
 * @param <T> type of the reply the subclass works with
 */
public class LoginResponseParser<T> extends ResponseHandler {

    /**
     * Reads the body as the server's JSON reply and keeps the reply's Set-Cookie header with it.
     *
     * @throws IllegalStateException if the body cannot be read or is not a JSON object
     */
    @Override
    public Object parseResponse(Response response) {
        try {
            String body = response.body() == null ? "" : response.body().string();
            ApiResponse result = ApiResponse.CONVERTOR.convert(new JSONObject(body));
            result.Set_Cookie = response.header("Set-Cookie");
            return result;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onDelivered(Object data) {
        super.onDelivered(data);
        if (!(data instanceof ApiResponse)) {
            return;
        }
        ApiResponse response = (ApiResponse) data;
        if (response.code != 200) {
            onSuccess((Object) response);
            return;
        }
        onDelivered(response);
        Response2345 loginResponse = toResponse2345(response);
        if (loginResponse != null) {
            deliverSuccess(loginResponse);
        }
    }

    /**
     * Receives a reply whose code is not 200.
     */
    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data instanceof ApiResponse) {
            onSuccess((ApiResponse) data);
            onFailure((ApiResponse) data);
            Response2345 loginResponse = toResponse2345((ApiResponse) data);
            if (loginResponse != null) {
                deliverFailure(loginResponse);
            }
        }
    }

    /**
     * Receives a reply with code 200.
     */
    public void onDelivered(ApiResponse response) {
    }

    /**
     * Receives a reply whose code is not 200.
     */
    public void onSuccess(ApiResponse response) {
    }

    /**
     * Receives a reply whose code is not 200.
     */
    public void onFailure(ApiResponse response) {
    }

    /**
     * Receives a {@link Response2345} with code 200.
     */
    public void deliverSuccess(Object data) {
        parseResponse((Response2345) data);
    }

    /**
     * Receives a {@link Response2345} whose code is not 200.
     */
    public void deliverFailure(Object data) {
        parseLoginResponse((Response2345) data);
    }

    /**
     * Handles a reply with code 200.
     */
    public void parseResponse(Response2345 response) {
    }

    /**
     * Handles a reply whose code is not 200.
     */
    public void parseLoginResponse(Response2345 response) {
    }

    private static Response2345 toResponse2345(ApiResponse response) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", response.code);
            json.put("msg", response.msg);
            json.put("data", response.data);
            Response2345 result = Response2345.CONVERTOR.convert(json);
            result.Set_Cookie = response.Set_Cookie;
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
