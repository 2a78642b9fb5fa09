/*
 * Keeps one lazily created, app-wide OkHttpClient together with a Handler on the main looper.
 * execute enqueues a request asynchronously, wrapping the handler in a ResponseCallback. The
 * notify methods post handler callbacks to the main thread, so listeners run on the UI thread
 * whichever thread reports the result. onAfter follows onError, onSuccess and onDelivered in the
 * same posted task, but not onFinish. lastCall is shared state that each execute overwrites.
 */
package com.rendador;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    private static HttpClient instance;
    /**
     * Guards creation so that concurrent first calls build only one instance; the lock is taken on
     * every call, not only the first.
     */
    private static final ReentrantLock instanceLock = new ReentrantLock();
    private OkHttpClient.Builder clientBuilder;
    private OkHttpClient client;
    private Handler mainHandler;
    private Call lastCall;

    private HttpClient(){
        this.clientBuilder = new OkHttpClient.Builder();
        // Built once; OkHttp clients are immutable, so changing the builder returned by
        // getClientBuilder later does not change this client.
        this.client = clientBuilder.build();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpClient getInstance(){
        try{
            instanceLock.lock();
            if(null == instance){
                instance = new HttpClient();
            }
        }finally {
            instanceLock.unlock();
        }
        return instance;
    }

    public void notifyFinish(final ResponseHandler handler){
        // A null handler means nothing is posted.
        if(null == handler) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onFinish();
            }
        });
    }

    public void notifyError(final Exception err, final ResponseHandler handler){
        if(null == handler) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onError(err);
                // onAfter runs right after onError inside the same main-thread task.
                handler.onAfter();
            }
        });
    }

    public void notifySuccess(final Object obj, final ResponseHandler handler){
        if(null == handler) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(obj);
                handler.onAfter();
            }
        });
    }

    public void execute(final Request request, ResponseHandler handler){
        final ResponseHandler hook;
        // A null handler is replaced with ResponseHandler.EMPTY, so the steps below need no null
        // checks.
        if(null == handler){
             hook = ResponseHandler.EMPTY;
        }else {
            hook = handler;
        }
        // onRequest runs on the caller's thread, before the call is created.
        hook.onRequest(request);
        // Overwritten by every execute, so getCall returns only the most recent call, from
        // whichever thread made it.
        lastCall = client.newCall(request);
        try {
            Call call;
            ResponseCallback responseCallback;
            // A call fresh from newCall has not run yet, so normally lastCall itself is the one
            // enqueued.
            if(lastCall.isExecuted()){
                call = client.newCall(request);
                 responseCallback = new ResponseCallback(hook);
            }else {
                call = lastCall;
                 responseCallback = new ResponseCallback(hook);
            }

            // enqueue returns at once; results arrive later through the ResponseCallback.
            call.enqueue(responseCallback);

        }catch (Exception err){
            // Exceptions thrown synchronously while enqueuing are reported on the main thread as
            // onError followed by onAfter.
            notifyError(err,hook);
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void notifyComplete(final Object respData, final ResponseHandler handler){
        if(null == handler) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                handler.onDelivered(respData);
                handler.onAfter();
            }
        });
    }

    public Call getCall() {
        return lastCall;
    }

    public OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
