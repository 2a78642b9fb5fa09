package com.zendevan.library1.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the passport server: a code (200 means success), a message and the data as a JSON
 * string, plus the session cookies that came with it.
 */
public class ApiResponse {
    public int code;
    public String msg;
    public String data;
    /** Login cookie taken from the "I" field of data, as "I=value"; empty when absent. */
    public String cookie;
    /** Value of the reply's Set-Cookie header. */
    public String Set_Cookie;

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
