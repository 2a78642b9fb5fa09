package com.rendador;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One built request of the passport server. Nothing is sent until a handler is given with
 * {@link #setCallback(ResponseHandler)} or {@link #execute(ResponseHandler)}; the request then
 * runs through the shared {@link HttpClient}, which reports to the handler on the main thread.
 */
public class RequestBuilder {
    private final Request request;
    private final WeakReference<ImageView> imageTarget;

    RequestBuilder(Request request, ImageView imageTarget) {
        this.request = request;
        this.imageTarget = imageTarget == null ? null : new WeakReference<>(imageTarget);
    }

    /**
     * Sends the request; the handler receives its result.
     */
    public void setCallback(ResponseHandler handler) {
        if (imageTarget != null) {
            sendImageRequest(handler);
        } else {
            HttpClient.getInstance().execute(request, handler);
        }
    }

    /**
     * Same as {@link #setCallback(ResponseHandler)}.
     */
    public void execute(ResponseHandler handler) {
        setCallback(handler);
    }

    /**
     * For a picture request, the picture is shown in the target view and the handler parses the
     * same reply (its headers, as the body has been read), so a captcha and its session cookie
     * always match.
     */
    private void sendImageRequest(ResponseHandler callback) {
        final HttpClient http = HttpClient.getInstance();
        final ResponseHandler handler = callback == null ? ResponseHandler.EMPTY : callback;
        handler.onRequest(request);
        http.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                http.notifyError(e, handler);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    http.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView view = imageTarget.get();
                            if (view != null && bitmap != null) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                    http.notifyComplete(handler.parseResponse(response), handler);
                } catch (Exception e) {
                    http.notifyError(e, handler);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Collects the address, parameters, headers and file of a request.
     */
    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String fileName;
        private File file;
        private ImageView imageTarget;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Adds the parameters; null values are left out.
         */
        public Builder setParams(Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        this.params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return this;
        }

        /**
         * Adds the parameters and a "sign" parameter signing all of them: the pairs sorted by name
         * and joined as name=value with "&amp;".
         */
        public Builder setSignedParams(Map<String, String> params) {
            setParams(params);
            List<String> names = new ArrayList<>(this.params.keySet());
            names.remove("sign");
            Collections.sort(names);
            StringBuilder text = new StringBuilder();
            for (String name : names) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(name).append('=').append(this.params.get(name));
            }
            this.params.put("sign", SignUtils.sign(text.toString()));
            return this;
        }

        /**
         * Adds a header; an empty value is left out.
         */
        public Builder addHeader(String name, String value) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                headers.put(name, value);
            }
            return this;
        }

        /**
         * Sends the file as a multipart part of the given name; only {@link #buildPost()} uses it.
         */
        public Builder setFile(String name, File file) {
            this.fileName = name;
            this.file = file;
            return this;
        }

        /**
         * Shows the picture the reply carries in the view.
         */
        public Builder setImageTarget(ImageView imageView) {
            this.imageTarget = imageView;
            return this;
        }

        /**
         * Builds a GET request with the parameters in the query.
         */
        public RequestBuilder build() {
            HttpUrl base = HttpUrl.parse(url);
            if (base == null) {
                return null;
            }
            HttpUrl.Builder urlBuilder = base.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
            addHeaders(builder);
            return new RequestBuilder(builder.build(), imageTarget);
        }

        /**
         * Builds a POST request with the parameters as a form, or as a multipart form when a file
         * is set.
         */
        public RequestBuilder buildPost() {
            if (HttpUrl.parse(url) == null) {
                return null;
            }
            RequestBody body;
            if (file != null) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
                multipart.addFormDataPart(fileName, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
                body = multipart.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                body = form.build();
            }
            Request.Builder builder = new Request.Builder().url(url).post(body);
            addHeaders(builder);
            return new RequestBuilder(builder.build(), imageTarget);
        }

        private void addHeaders(Request.Builder builder) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
    }
}
