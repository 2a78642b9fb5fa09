package com.rendador;

import com.zendevan.library1.model.LoginDataModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;

/**
 * Handler of passport replies that carry a code and a data string: the body is parsed into a
 * {@link LoginDataModel} for onDelivered.
 */
public class ApiResultParser extends ResponseHandler {

    /**
     * @throws IllegalStateException if the body cannot be read or is not a JSON object
     */
    @Override
    public Object parseResponse(Response response) {
        try {
            String body = response.body() == null ? "" : response.body().string();
            return LoginDataModel.CONVERTOR.convert(new JSONObject(body));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
