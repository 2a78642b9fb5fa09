/*
 * Runs Request2 objects over one OkHttpClient, which logs at BODY level when debugable (NONE
 * otherwise) and keeps cookies in a PersistentCookieJar. Both the blocking execute2 and the queued
 * executeAsync go through buildRequest, which picks POST or GET from getMethod, chooses a form,
 * JSON or multipart body from getTimeout, copies valid headers and then sets the User-Agent. Each
 * response is wrapped in HttpResponseBody with its body and headers, whatever its HTTP status.
 */
package com.rendador;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.library.http.HttpClient;
import com.melrevik.library.http.Request2;
import com.melrevik.library.http.ResponseBody2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpEngine implements HttpClient {
    /**
     * Media type of JSON request bodies.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;

    public OkHttpEngine(boolean debugable) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(debugable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logging);

        builder.cookieJar(new PersistentCookieJar());
        this.client = builder.build();
    }

    /**
     * sync
     */
    @Override
    public ResponseBody2 execute2(@NonNull Request2 httpRequest) throws IOException {
        Request request = buildRequest(httpRequest);
        Call call = client.newCall(request);
        // Blocks the calling thread; a network failure throws IOException to the caller, while an
        // HTTP error status still returns normally. The response is not closed here, and its body
        // goes on to HttpResponseBody.
        Response okHttpResponse = call.execute();
        // Convert okHttpResponse to responseBody anyway responseBody could be null
        return new HttpResponseBody(okHttpResponse.body(), okHttpResponse.headers());
    }

    /**
     * async
     */
    @Override
    public void executeAsync(@NonNull Request2 httpRequest, @NonNull ResponseCallback2 responseCallback) {
        Request request = buildRequest(httpRequest);
        Call call = client.newCall(request);
        // OkHttp runs the call on its dispatcher threads, so the callback methods fire away from
        // the calling thread.
        call.enqueue(createCallback(responseCallback));
    }

    @NonNull
    private Callback createCallback(@NonNull final ResponseCallback2 responseCallback) {
        return new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (responseCallback != null) responseCallback.onFailure(e);
            }

            // Every HTTP status, 4xx and 5xx included, goes to onSuccess, and only transport
            // failures reach onFailure. With a null callback both methods do nothing.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (responseCallback != null)
                    responseCallback.onSuccess(new HttpResponseBody(response.body(), response.headers()));
            }
        };
    }

    private Request buildRequest(@NonNull Request2 httpRequest) {
        Request.Builder builder = new Request.Builder();
        // method 0 is POST, anything else is GET
        if (httpRequest.getMethod() == 0) {
            // POST keeps the URL as given and puts the params in the body; the GET branch appends
            // them to the query string instead.
            builder //
                    .post(buildBody(httpRequest)) //
                    .url(httpRequest.getUrl());
        } else {
            builder //
                    .get() //
                    .url(buildGetUrl(httpRequest));
        }
        //add headers
        if (httpRequest.getHeaders() != null) {
            for (Map.Entry<String, String> header : httpRequest.getHeaders().entrySet()) {
                if (null == header)
                    continue;
                if (isHeaderValid(header.getKey(), header.getValue())) {
                    // OkHttp matches header names without regard to case, so if the map holds both
                    // 'Accept' and 'accept', the entry reached later replaces the earlier one.
                    // Invalid entries are skipped without any error.
                    builder.removeHeader(header.getKey()); // remove before replacing
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
        }

        //fix headers
        String uaInfo = UserAgentInfo.getUserAgent();
        if (!TextUtils.isEmpty(uaInfo)) {
            // Runs after the request's own headers, so a non-empty user agent replaces any
            // User-Agent the caller set, while an empty one leaves the caller's value in place.
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", uaInfo);
        }
        return builder.build();
    }

    private RequestBody buildBody(Request2 httpRequest) {
        // form body
        if (httpRequest.getTimeout() == 0) {
            // getTimeout selects the body encoding: 0 gives a URL-encoded form, 2 gives JSON from
            // getContent, and any other value gives multipart. A null param map here gives an
            // empty form.
            FormBody.Builder builder = new FormBody.Builder();
            if (httpRequest.getParams() == null)
                return builder.build();
            for (Map.Entry<String, String> params : httpRequest.getParams().entrySet()) {
                if (null == params)
                    continue;
                builder.add(params.getKey(), params.getValue());
            }
            return builder.build();
        }

        if (2 == httpRequest.getTimeout())
            return RequestBody.create(JSON_MEDIA_TYPE, httpRequest.getContent());
        // MultipartBody|Files
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (httpRequest.getParams() != null) {
            for (Map.Entry<String, String> params : httpRequest.getParams().entrySet()) {
                if (null == params)
                    continue;
                builder.addFormDataPart(params.getKey(), params.getValue());
            }
        }
        // Each file becomes its own part under the map key, typed application/zip whatever its
        // content, so a key listing a.txt and b.txt gives two parts with that key. Null file lists
        // are skipped.
        if (httpRequest.getFileParams() != null)
            for (Map.Entry<String, List<File>> fileMap : httpRequest.getFileParams().entrySet()) {
                if (null == fileMap || fileMap.getValue()==null)
                    continue;
                for (File file : fileMap.getValue()) {
                    builder.addFormDataPart(fileMap.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/zip"), file));
                }
            }
        return builder.build();
    }

    protected String buildGetUrl(Request2 httpRequest) {
        int questionIndex = httpRequest.getUrl().lastIndexOf("?");
        StringBuilder urlStr = new StringBuilder(httpRequest.getUrl());
        if (questionIndex < 0) {
            urlStr.append('?');
        } else {
            urlStr.append('&');
        }
        // Keys and values are percent-encoded. With an empty param map, the URL ends in a bare
        // '?' or '&'.
        int size = httpRequest.getParams().size();
        int index = 0;
        for (Map.Entry<String, String> params : httpRequest.getParams().entrySet()) {
            urlStr.append(Uri.encode(params.getKey()));
            urlStr.append("=");
            urlStr.append(Uri.encode(params.getValue()));
            if (++index != size) {
                urlStr.append('&');
            }
        }
        return urlStr.toString();
    }

    /**
     * Returns whether the header name and value are both non-empty and
     * consist of printable US-ASCII characters only.
     */
    private boolean isHeaderValid(String name, String value) {
        // header names
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value))
            return false;
        for (int i = 0, length = name.length(); i < length; i++) {
            char c = name.charAt(i);
            // A space passes, but a tab or any non-ASCII letter such as 'é' fails, and
            // buildRequest then drops that header.
            if (c <= '\u001f' || c >= '\u007f') {
                return false;
            }
        }
        // header values
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            if (c <= '\u001f' || c >= '\u007f')
                return false;
        }
        return true;
    }
}
