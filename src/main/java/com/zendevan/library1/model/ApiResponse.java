package com.zendevan.library1.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the passport server: a code (200 means success), a message and the data as a JSON
 * string, plus the session cookies that came with it: {@code cookie} is the login cookie taken
 * from the "I" field of data, as "I=value" (empty when absent), {@code Set_Cookie} the value of
 * the reply's Set-Cookie header. Handlers that take the reply in its {@link Response2345} form
 * receive it as is.
 */
public class ApiResponse extends Response2345 {

    public static final JsonConvertible.Convertor<ApiResponse> CONVERTOR = new BaseConvertor<ApiResponse>() {

        @Override
        public ApiResponse convert(JSONObject json) {
            ApiResponse response = new ApiResponse();
            response.code = json.optInt("code");
            response.msg = json.optString("msg");
            response.data = json.optString("data");
            if (!TextUtils.isEmpty(response.data)) {
                // data usually holds a JSON object encoded as a string. Data of any other form
                // carries no cookie and is kept only as text.
                try {
                    JSONObject dataObject = new JSONObject(response.data);
                    response.cookie = dataObject.optString("I");
                    if (!TextUtils.isEmpty(response.cookie)) {
                        response.cookie = "I=" + response.cookie;
                    }
                } catch (JSONException e) {
                    response.cookie = null;
                }
            }
            return response;
        }
    };
}
