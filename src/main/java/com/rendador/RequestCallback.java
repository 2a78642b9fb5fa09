package com.rendador;

import com.zendevan.library1.model.ApiResponse;
import com.zendevan.library1.model.User;

/**
 * Handler of a request that answers with a user: the reply's data is read as a {@link User},
 * carrying the reply's code and message, and handed to {@link #onDelivered(User)} for code 200
 * or to {@link #onFailure(User)} otherwise.
 *
 * @param <T> the user type the subclass works with
 */
public class RequestCallback<T extends User> extends LoginResponseParser<T> {

    @Override
    public void onDelivered(ApiResponse response) {
        super.onDelivered(response);
        onDelivered(toUser(response));
    }

    @Override
    public void onFailure(ApiResponse response) {
        super.onFailure(response);
        onFailure(toUser(response));
    }

    /**
     * Receives the user of a reply with code 200.
     */
    public void onDelivered(T user) {
    }

    /**
     * Receives the user of a reply whose code is not 200; it holds the code and message.
     */
    public void onFailure(T user) {
    }

    @SuppressWarnings("unchecked")
    private T toUser(ApiResponse response) {
        User user = null;
        if (response != null && response.data != null) {
            try {
                user = User.getUserInfo(response.data);
            } catch (Exception e) {
                user = null;
            }
        }
        if (user == null) {
            user = new User();
        }
        if (response != null) {
            user.code = response.code;
            user.msg = response.msg;
        }
        return (T) user;
    }
}
