/*
 * Parses a response envelope from JSON, then opens its data field as a nested JSON object to pull
 * out a cookie value and user info. Callers go through the static CONVERTOR, and a JSONException
 * from the nested parse reaches them.
 */
package com.zendevan.library1.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Response2345 {
    public int code;
    public String msg;
    public String data;
    public String cookie;
    public String Set_Cookie;
    public String mUserInfo;

    public static final JsonConvertible.Convertor<Response2345> CONVERTOR = new BaseConvertor<Response2345>() {

        @Override
        public Response2345 convert(JSONObject json) throws JSONException {
            return parseResponse(json);
        }

        private Response2345 parseResponse(JSONObject json) throws JSONException {
            Response2345 response2345 = new Response2345();
            response2345.code = json.optInt("code");
            response2345.msg = json.optString("msg");
            response2345.data = json.optString("data");

            // Empty data skips the nested parse and leaves cookie and mUserInfo null; non-empty
            // data that is not a JSON object makes the constructor throw.
            if (!TextUtils.isEmpty(response2345.data)) {
                JSONObject jsonObject = new JSONObject(response2345.data);
                response2345.cookie = jsonObject.optString("I");

                // The prefix is added only to a non-empty value, so "abc" becomes "I=abc", while a
                // missing key stays "".
                if (!TextUtils.isEmpty(response2345.cookie)) {
                    response2345.cookie = "I=" + response2345.cookie;
                }
                response2345.mUserInfo = jsonObject.optString("userInfo");
            }
            return response2345;
        }
    };

    @Override
    public String toString() {
        return "Response2345{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", cookie='" + cookie + '\'' +
                ", Set_Cookie='" + Set_Cookie + '\'' +
                ", userInfo='" + mUserInfo + '\'' +
                '}';
    }
}
