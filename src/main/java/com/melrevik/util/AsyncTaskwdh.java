package com.melrevik.util;

import android.os.AsyncTask;

/**
 * Background task of a screen: {@code doInBackground} runs off the main thread, the other hooks
 * on it. Tasks started with {@code execute} run one after another.
 */
public abstract class AsyncTaskwdh<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
