/*
 * Reports whether an account operation succeeded, with the resulting user and cookie.
 */
package com.zendevan;

import com.zendevan.library1.model.User;

public interface UserCallback {
  void onResult(boolean success, User user, String cookie);
}
