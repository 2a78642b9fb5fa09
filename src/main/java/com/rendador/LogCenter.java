/*
 * Serves as the ReportSender for every ReportTask. enqueue posts a task to a single handler
 * thread, whose handler calls prepare and then send, and send calls back into report. report picks
 * a POST path, whose response body reaches the callback through onData, or a simple path that only
 * signals completion or failure from the response status. Both paths run the request through
 * RxJava on the io scheduler, so callbacks arrive on io threads rather than on the handler thread.
 */
package com.rendador;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;

import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Runs queued ReportTasks on one background thread, so the prepare and send calls of tasks
 * arriving through enqueue are serialized there.
 */
public class LogCenter implements ReportSender {
    private LogHandler handler;
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LogCenter instance;

    /**
     * The thread is started here and not quit by this class, so it lives as long as the singleton.
     */
    private LogCenter() {
        HandlerThread logThread = new HandlerThread("logCenter");
        logThread.start();
        handler = new LogHandler(logThread.getLooper());
    }

    public static LogCenter getInstance() {
        if (instance == null) {
            synchronized (LogCenter.class) {
                if (instance == null) {
                    instance = new LogCenter();
                }
            }
        }
        return instance;
    }

    /**
     * A null task is ignored. Other tasks run one at a time in arrival order, apart from the
     * delayed messages that tasks post themselves.
     */
    public void enqueue(ReportTask task) {
        if (task != null) {
            Message msg = handler.obtainMessage();
            msg.obj = task;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void report(final String url, final Map<String, String> params, final Map<String, String> headers, final boolean isPost, final int requestMode, final ReportCallback callback) {
        // Example: MultiUrlReporter sets isPost to true, so its reports take the mode-selecting
        // path, while a task left at the default false goes through requestReport.
        if (isPost) {
            sendWithMode(url, params, headers, requestMode, callback);
        } else {
            sendSimple(url, params, callback);
        }
    }

    private void sendWithMode(final String url, final Map<String, String> params, final Map<String, String> headers, final int requestMode, final ReportCallback callback) {
        // An empty url drops the request without invoking any callback method.
        if (!TextUtils.isEmpty(url)) {
            rx.Observable.create(new rx.Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    execute((rx.Subscriber) o);
                }

                public void execute(final rx.Subscriber<? super String> subscriber) {
                    // requestMode 0 selects requestDefault, and any other value, such as the 1
                    // that MultiUrlReporter sets, selects requestAlternate.
                    Call2<String> call = requestMode == 0 ? ApiClient.getInstance().requestDefault(params, url, headers) : ApiClient.getInstance().requestAlternate(params, url, headers);
                    call.enqueue(new Callback2<String>() {
                        @Override
                        public void onSuccess(Call2<String> call, String response) {
                            // onNext comes before onCompleted, so the callback receives onData
                            // with the body and then onComplete.
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(Call2<String> call, Throwable e) {
                            subscriber.onError(e);
                        }
                    });
                }
            }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new rx.Subscriber() {
                @Override
                public void onNext(Object arg) {
                    onResponse((String) arg);
                }

                @Override
                public void onCompleted() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                public void onResponse(String response) {
                    if (callback != null) {
                        callback.onData(response);
                    }
                }
            });
        }
    }

    private void sendSimple(final String url, final Map<String, String> params, final ReportCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            rx.Observable.create(new rx.Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    execute((rx.Subscriber) o);
                }

                public void execute(final rx.Subscriber<? super String> subscriber) {
                    Call2<Response> call = ApiClient.getInstance().requestReport(params, url);
                    call.enqueue(new Callback2<Response>() {
                        @Override
                        public void onSuccess(Call2<Response> call, Response response) {
                            // Transport success alone is not enough: a response that
                            // ServiceProxy.isSuccess rejects is turned into an error and reaches
                            // callback.onFailure.
                            if (ServiceProxy.isSuccess(response)) {
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new WebServiceConnectionException());
                            }

                        }

                        @Override
                        public void onFailure(Call2<Response> call, Throwable e) {
                            subscriber.onError(e);
                        }
                    });
                }
            }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new rx.Subscriber() {
                @Override
                public void onNext(Object arg) {
                    // This path never emits a value, so onData is never delivered for simple
                    // requests.
                    onResponse((String) arg);
                }

                @Override
                public void onCompleted() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                public void onResponse(String response) {
                }
            });
        }
    }


    /**
     * Runs on the logCenter thread, and batching tasks use the handler passed to prepare to post
     * delayed follow-up tasks back here.
     */
    class LogHandler extends Handler {

        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            ReportTask task = (ReportTask) msg.obj;
            if (task == null)
                return;

            // prepare runs before send because tasks build their params and url there. Both calls
            // happen on this one thread, so tasks that share static queues through enqueue all
            // touch them from here.
            task.prepare(handler);
            task.send(LogCenter.this);
        }
    }

}
