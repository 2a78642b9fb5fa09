/*
 * Static entry points for account screens and cookie-based requests. Each request method reads the
 * saved "Cookie" preference, asks ApiRequestFactory for a request and attaches a callback that
 * forwards the outcome to a listener held by the UserSdk singleton. fetchUserInfo reports a
 * refreshed user to one of four callbacks. openBindPage picks the email or phone bind or modify
 * page from the refreshed profile. fetchWebUrl and uploadAvatar notify the third-party and cookie
 * listeners. Every navigation method starts its activity with FLAG_ACTIVITY_NEW_TASK, and logout
 * empties the stored cookie so later cookie checks here return early.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rendador.ApiRequestFactory;
import com.rendador.LoginResponseParser;
import com.rendador.RequestBuilder;
import com.rendador.RequestCallback;
import com.melrevik.util.ToastUtil;
import com.zendevan.activity.BindEmailActivity;
import com.zendevan.activity.BindPhoneActivity;
import com.zendevan.activity.LoginWithoutRegisterActivity;
import com.zendevan.activity.ModifyBindedEmailActivity;
import com.zendevan.activity.ModifyBindedPhoneActivity;
import com.zendevan.activity.ModifyPasswordActivity;
import com.zendevan.activity.PwdFirstSetActivity;
import com.zendevan.library1.model.ApiResponse;
import com.zendevan.library1.model.User;

import org.json.JSONObject;

public class AccountHelper {

  // type (1-4) selects which registered callback receives the refreshed user
  public static void fetchUserInfo(Context context, final int type, final String message) {
    // The cookie is captured as final so the success branches hand the listener the same value the
    // request was built from.
    final String cookie = PrefsUtil.getString(context, "Cookie");
    RequestBuilder request = ApiRequestFactory.getInstance().buildRefreshRequest(cookie);
    // A null request from the factory ends the call silently: no listener is notified and no toast
    // is shown.
    if (request == null) {
      return;
    }
    request.setCallback(new RequestCallback<User>() {
      @Override
      public void onFailure(User t) {
        handleFailure(t);
      }

      @Override
      public void onDelivered(User t) {
        handleSuccess(t);
      }

      // Runs the superclass handling first, then notifies one listener; a type outside 1-4 matches
      // no case and notifies nobody. Only type 2 also toasts the caller's message, e.g. the
      // bind-success text passed by BindEmailActivity.
      private void handleSuccess(User user) {
        super.onDelivered(user);
        switch (type) {
          case 1:
            if (UserSdk.getInstance().getCaptchaListener() != null) {
              UserSdk.getInstance().getCaptchaListener().onResult(true, user, cookie);
            }
            break;
          case 2:
            ToastUtil.show(message);
            if (UserSdk.getInstance().getBindCallback() != null) {
              UserSdk.getInstance().getBindCallback().onResult(true, user, cookie);
            }
            break;
          case 3:
            if (UserSdk.getInstance().getLoginCallback() != null) {
              UserSdk.getInstance().getLoginCallback().onResult(true, user, cookie);
            }
            break;
          case 4:
            if (UserSdk.getInstance().getAltLoginCallback() != null) {
              UserSdk.getInstance().getAltLoginCallback().onResult(true, user, cookie);
            }
            break;
        }
      }

      // Failure notifies the same listener as success, but with false and a null user and cookie;
      // type 2 is the only case that shows no error toast.
      private void handleFailure(User user) {
        super.onFailure(user);
        switch (type) {
          case 1:
            showErrorToast(R.string.request_exception);
            if (UserSdk.getInstance().getCaptchaListener() != null) {
              UserSdk.getInstance().getCaptchaListener().onResult(false, null, null);
            }
            break;
          case 2:
            if (UserSdk.getInstance().getBindCallback() != null) {
              UserSdk.getInstance().getBindCallback().onResult(false, null, null);
            }
            break;
          case 3:
            showErrorToast(R.string.request_exception);
            if (UserSdk.getInstance().getLoginCallback() != null) {
              UserSdk.getInstance().getLoginCallback().onResult(false, null, null);
            }
            break;
          case 4:
            showErrorToast(R.string.request_exception);
            if (UserSdk.getInstance().getAltLoginCallback() != null) {
              UserSdk.getInstance().getAltLoginCallback().onResult(false, null, null);
            }
            break;
        }
      }

      // Transport errors are handled exactly like failed responses in handleFailure, so a change
      // to one branch should be mirrored in the other.
      @Override
      public void onError(Exception e) {
        super.onError(e);
        switch (type) {
          case 1:
            showErrorToast(R.string.request_exception);
            if (UserSdk.getInstance().getCaptchaListener() != null) {
              UserSdk.getInstance().getCaptchaListener().onResult(false, null, null);
            }
            break;
          case 2:
            if (UserSdk.getInstance().getBindCallback() != null) {
              UserSdk.getInstance().getBindCallback().onResult(false, null, null);
            }
            break;
          case 3:
            showErrorToast(R.string.request_exception);
            if (UserSdk.getInstance().getLoginCallback() != null) {
              UserSdk.getInstance().getLoginCallback().onResult(false, null, null);
            }
            break;
          case 4:
            showErrorToast(R.string.request_exception);
            if (UserSdk.getInstance().getAltLoginCallback() != null) {
              UserSdk.getInstance().getAltLoginCallback().onResult(false, null, null);
            }
            break;
        }
      }
    });

  }

  public static void openBindPage(final Activity activity, final int type) {
    String cookie = PrefsUtil.getString(activity, "Cookie");
    RequestBuilder request = ApiRequestFactory.getInstance().buildRefreshRequest(cookie);
    if (request == null) {
      return;
    }
    request.setCallback(new ActivityRequestCallback<ApiResponse>(activity,
        activity.getResources().getString(R.string.loading_now)) {
      @Override
      public void onDelivered(ApiResponse t) {
        handleResponse(t);
      }

      private void handleResponse(ApiResponse t) {
        super.onDelivered(t);
        // user stays null when the response is null, its data is empty, or parsing throws; a null
        // user sends the flow to the plain bind page.
        User user = null;
        if (t != null && !TextUtils.isEmpty(t.data)) {
          try {
            user = User.getUserInfo(t.data);
            if (user == null) {
              // If parsing yields null, an empty User is used so the response code and message are
              // still carried on it.
              user = new User();
            }
            user.code = t.code;
            user.msg = t.msg;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Only type 1 means email; every other value, including 0 or an unknown number, takes the
        // phone branch. Example: type 2 with a bound phone opens ModifyBindedPhoneActivity with
        // that phone as an extra.
        if (type == 1) {
          if (user != null && user.isBindEmail()) {
            Intent intent = new Intent(activity, ModifyBindedEmailActivity.class);
            intent.putExtra("userInfo", user);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
          } else {
            Intent intent = new Intent(activity, BindEmailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
          }
        } else {
          if (user != null && user.isBindPhone()) {
            Intent intent = new Intent(activity, ModifyBindedPhoneActivity.class);
            intent.putExtra("phone", user.getPhone());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
          } else {
            Intent intent = new Intent(activity, BindPhoneActivity.class);
            intent.putExtra("bindType", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
          }
        }
      }
    });
  }

  public static void openPasswordPage(Context context) {
    String cookie = PrefsUtil.getString(context, "Cookie");
    // m=300 in the cookie means no password has been set yet; a cookie without the markers
    // opens the change page
    int start = cookie.indexOf("m=");
    int end = cookie.indexOf("&t=");
    // Both markers must be present with "&t=" after "m=", and the value is the text between them.
    // Example: for "u=1&m=300&t=9", start is 4 and end is 9, so substring(6, 9) yields "300" and
    // the first-set page opens.
    String type = start >= 0 && end > start ? cookie.substring(start + 2, end) : "";
    if ("300".equals(type)) {
      context.startActivity(new Intent(context, PwdFirstSetActivity.class).addFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK));
    } else {
      context.startActivity(
          new Intent(context, ModifyPasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }

  public static void logout(Context context) {
    // Storing an empty cookie makes the TextUtils.isEmpty checks in fetchWebUrl and uploadAvatar
    // return early afterwards.
    PrefsUtil.putString(context, "Cookie", "");
    context.startActivity(
        new Intent(context, LoginWithoutRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  public static void openLogin(Context context) {
    context.startActivity(
        new Intent(context, LoginWithoutRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /**
   * Same as openLogin, but it also sets the intent action to the given string.
   */
  static void openLoginWithAction(Context context, String action) {
    context.startActivity(
        new Intent(context, LoginWithoutRegisterActivity.class).setAction(action)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /**
   * Uses the SDK-wide application context because the fetchUserInfo callbacks hold no Context of
   * their own; if that context is null, the toast is skipped.
   */
  private static void showErrorToast(int msgId) {
    Context context = UserSdk.getInstance().getAppContext();
    if (context != null) {
      ToastUtil.show(context.getString(msgId));
    }
  }

  public static void fetchWebUrl(Context context) {
    String cookie = PrefsUtil.getString(context, "Cookie");
    // Unlike fetchUserInfo, an empty or null cookie is rejected here before any request is built.
    if (TextUtils.isEmpty(cookie)) {
      return;
    }
    RequestBuilder request = ApiRequestFactory.getInstance().buildCookieOnlyRequest(cookie);
    if (request == null) {
      return;
    }
    request.setCallback(new LoginResponseParser() {
      @Override
      public void onFailure(ApiResponse t) {
        handleWebUrlFailure(t);
      }

      @Override
      public void onDelivered(ApiResponse t) {
        handleWebUrl(t);
      }

      private void handleWebUrl(ApiResponse response) {
        super.onDelivered(response);
        // If parsing throws, the catch swallows it and the third-party listener gets no call at
        // all, whereas the failure path reports false.
        try {
          JSONObject object = new JSONObject(response.data);
          // optString returns an empty string when "url" is absent, so a response without it
          // reports failure with an empty url.
          String url = object.optString("url");
          if (TextUtils.isEmpty(url)) {
            if (UserSdk.getInstance().getThirdPartyListener() != null) {
              UserSdk.getInstance().getThirdPartyListener().onResult(false, "");
            }
          } else {
            if (UserSdk.getInstance().getThirdPartyListener() != null) {
              UserSdk.getInstance().getThirdPartyListener().onResult(true, url);
            }
          }
        } catch (Exception e) {
          // a malformed response is ignored
        }
      }

      // Reports false with an empty url, the same as a successful response that carries no url.
      private void handleWebUrlFailure(ApiResponse t) {
        super.onFailure(t);
        if (UserSdk.getInstance().getThirdPartyListener() != null) {
          UserSdk.getInstance().getThirdPartyListener().onResult(false, "");
        }
      }
    });
  }

  public static void uploadAvatar(Context context, String path) {
    String cookie = PrefsUtil.getString(context, "Cookie");
    if (TextUtils.isEmpty(cookie)) {
      return;
    }
    RequestBuilder request =
        ApiRequestFactory.getInstance().buildAvatarUploadRequest(cookie, path);
    if (request == null) {
      return;
    }
    // The cast to Activity for the progress dialog means callers must pass an Activity. The
    // application context taken next is what the callbacks use for the broadcast.
    ProgressHelper.show((Activity) context, "正在上传中");
    final Context appContext = context.getApplicationContext();
    request.setCallback(new LoginResponseParser() {
      @Override
      public void onFailure(ApiResponse t) {
        handleUploadFailure(t);
      }

      @Override
      public void onDelivered(ApiResponse t) {
        handleUploadSuccess(t);
      }

      // Success, failure and error each dismiss the progress dialog and send the login-success
      // broadcast, so any new outcome path must do both or the dialog stays up. Success hands the
      // server message to the cookie listener.
      private void handleUploadSuccess(ApiResponse response) {
        super.onDelivered(response);
        if (UserSdk.getInstance().getCookieListener() != null) {
          UserSdk.getInstance().getCookieListener().onResult(true, response.msg);
        }
        ToastUtil.show("上传头像成功");
        ProgressHelper.dismiss();
        UserSdk.getInstance().sendLoginSuccessBroadcast(appContext);
      }

      // Failure passes the server message to the cookie listener and also toasts it; onError
      // instead reports an empty message and shows no toast.
      private void handleUploadFailure(ApiResponse t) {
        super.onFailure(t);
        if (UserSdk.getInstance().getCookieListener() != null) {
          UserSdk.getInstance().getCookieListener().onResult(false, t.msg);
        }
        ToastUtil.show(t.msg);
        ProgressHelper.dismiss();
        UserSdk.getInstance().sendLoginSuccessBroadcast(appContext);
      }

      @Override
      public void onError(Exception e) {
        super.onError(e);
        if (UserSdk.getInstance().getCookieListener() != null) {
          UserSdk.getInstance().getCookieListener().onResult(false, "");
        }
        ProgressHelper.dismiss();
        UserSdk.getInstance().sendLoginSuccessBroadcast(appContext);
      }
    });
  }
}
