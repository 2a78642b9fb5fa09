/*
 * Holds a login response and builds it from JSON through the static CONVERTOR, which reads three
 * top-level keys into the public fields.
 */
package com.zendevan.library1.model;

import org.json.JSONObject;

public class LoginDataModel {
    public int code;
    public String msg;
    public String data;

    public static final JsonConvertible.Convertor<LoginDataModel> CONVERTOR = new BaseConvertor<LoginDataModel>() {
        @Override
        public LoginDataModel convert(JSONObject json) {
            return parseLoginData(json);
        }

        // Missing keys never fail: optInt leaves code at 0, and optString leaves msg and data as
        // empty strings.
        private LoginDataModel parseLoginData(JSONObject json) {
            LoginDataModel responseData = new LoginDataModel();
            responseData.code = json.optInt("code");
            responseData.msg = json.optString("msg");
            responseData.data = json.optString("data");

            return responseData;
        }
    };

    @Override
    public String toString() {
        return "LoginDataModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
