package com.rendador;

import com.zendevan.library1.model.User;

import java.io.IOException;

import okhttp3.Response;

/**
 * Handler of passport replies that carry a user: the body is parsed into a {@link User} for
 * onDelivered.
 */
public class UserParser extends ResponseHandler {

    /**
     * @throws IllegalStateException if the body cannot be read
     */
    @Override
    public Object parseResponse(Response response) {
        try {
            String body = response.body() == null ? "" : response.body().string();
            return User.getUserInfo(body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
