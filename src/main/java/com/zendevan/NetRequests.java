/*
 * Builds signed requests on one background thread and hands each request, paired with its result
 * parser, to a Handler on the main looper. That Handler attaches the parser through
 * RequestBuilder.setCallback. initHandler must run first, as UserSdk.init does; until the handler
 * exists, every request built here is dropped without notice. Both request methods use message
 * code 1 and a Pair payload, and the single executor thread builds them in the order they were
 * submitted.
 */
package com.zendevan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.rendador.ApiUrls;
import com.rendador.LoginConfig;
import com.rendador.LoginResponseParser;
import com.rendador.RequestBuilder;
import com.rendador.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network requests.
 */

public class NetRequests {
    /**
     * Static and set only by initHandler. It is null until then and is replaced on each later call
     * that passes a non-null context.
     */
    private static ResponseHandler handler;
    /**
     * One worker thread, so request building is serialized in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void initHandler(Context context) {
        if (context != null) {
            handler = new ResponseHandler(context.getMainLooper());
        }
    }

    private static class ResponseHandler extends Handler {

        ResponseHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 1 is handled. The Pair must hold a RequestBuilder and a
            // LoginResponseParser, so a null callback fails the instanceof check and the request
            // is not handed on.
            if (msg.what == 1) {
                if (msg.obj instanceof Pair && ((Pair) msg.obj).first instanceof RequestBuilder && ((Pair) msg.obj).second instanceof LoginResponseParser) {
                    // Any Throwable from setCallback is printed and swallowed, so the main looper
                    // keeps running.
                    try {
                        ((RequestBuilder) ((Pair) msg.obj).first).setCallback((LoginResponseParser) ((Pair) msg.obj).second);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Requests the login configuration.
     *
     * @param callback Result callback. If null, the request is not handed on.
     */
    public static void requestUserInfo(final LoginResponseParser callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> signedParams = new HashMap<>();
                signedParams.put("v", UserSdk.getInstance().getVersion());
                signedParams.put("mid", LoginConfig.appId);
                signedParams.put("clientVer", UserSdk.getInstance().getVersion());
                // Timestamp is in whole seconds: for example, 123456 ms becomes 123.
                signedParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
                final RequestBuilder request = new RequestBuilder.Builder()
                        .setUrl(ApiUrls.checkFactionUrl)
                        .setSignedParams(signedParams).build();
                // Without a handler the built request is discarded, and the callback never hears
                // of it.
                if (handler != null) {
                    Message msg = handler.obtainMessage(1);
                    msg.obj = new Pair<>(request, callback);
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * 微信授权码登录
     *
     * @param ticket   令牌
     * @param code     微信授权码
     * @param callback 结果回调
     */
    public static void requestWechatLogin(final String ticket, final String code, final LoginResponseParser callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> signedParams = new HashMap<>();
                signedParams.put("mid", LoginConfig.appId);
                signedParams.put("appid", UserSdk.getInstance().getWxAppId());
                signedParams.put("clientVer", UserSdk.getInstance().getVersion());
                signedParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
                // The WeChat authorization code goes into the signed parameters next to the two
                // app ids.
                signedParams.put("wxCode", code);

                // The ticket passes through SignUtils.sign and is sent as a header together with
                // the cookie stored by UserSdk. That cookie stays null until a login config reply
                // has set it.
                String token = SignUtils.sign(ticket);
                final RequestBuilder request = new RequestBuilder.Builder()
                        .setUrl(ApiUrls.weixinLoginUrl)
                        .setSignedParams(signedParams)
                        .addHeader("X-UC-FTOKEN", token)
                        .addHeader("Cookie", UserSdk.getInstance().getSetCookie())
                        .build();
                if (handler != null) {
                    Message msg = handler.obtainMessage(1);
                    msg.obj = new Pair<>(request, callback);
                    msg.sendToTarget();
                }
            }
        });
    }
}
