package com.rendador;

import com.zendevan.library1.model.PhoneEmailData;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Handler of the account lookup of password recovery: the reply is parsed into a
 * {@link PhoneEmailData}, with the reply's Set-Cookie header.
 */
public class PhoneEmailParser extends LoginResponseParser<PhoneEmailData> {

    /**
     * @throws IllegalStateException if the body cannot be read or is not a JSON object
     */
    @Override
    public Object parseResponse(Response response) {
        try {
            String body = response.body() == null ? "" : response.body().string();
            PhoneEmailData data = PhoneEmailData.parse(new JSONObject(body));
            data.Set_Cookie = response.header("Set-Cookie");
            return data;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
