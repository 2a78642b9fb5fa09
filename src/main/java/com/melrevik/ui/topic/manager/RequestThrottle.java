/*
 * Rate-limits requests by key across the process through one lazily created instance. markRequest
 * records when a key was first requested and a random wait in seconds. isRequestAllowed answers
 * false until that wait has passed, then drops the entry so the key can be marked again.
 */
package com.melrevik.ui.topic.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.melrevik.util.AppSettings2;

import java.util.HashMap;
import java.util.Random;

public class RequestThrottle {
    private static RequestThrottle instance;

    private HashMap<String, Pair<Long, Integer>> requestTimes = new HashMap<>();

    private RequestThrottle() {
    }

    public static RequestThrottle getInstance() {
        if (instance == null) {
            synchronized (RequestThrottle.class) {
                if (instance == null) {
                    instance = new RequestThrottle();
                }
            }
        }
        return instance;
    }

    public void markRequest(String key) {
        // An existing entry is never overwritten, so repeated marks keep the first start time and
        // wait.
        if (TextUtils.isEmpty(key) || requestTimes.containsKey(key))
            return;

        // Random wait in seconds between (max - range) and max
        Pair<Long, Integer> pair = new Pair<>(System.currentTimeMillis(),
                new Random().nextInt(AppSettings2.getRequestIntervalRange()) + AppSettings2.getRequestIntervalMax()
                        - AppSettings2.getRequestIntervalRange());
        requestTimes.put(key, pair);
    }

    public boolean isRequestAllowed(String key) {
        if (TextUtils.isEmpty(key) || !requestTimes.containsKey(key))
            return true;

        Pair<Long, Integer> pair = requestTimes.get(key);
        if (pair != null && System.currentTimeMillis() - pair.first < pair.second * 1000L) {
            return false;
        }
        // The expired entry is removed so the next markRequest starts a new wait.
        requestTimes.remove(key);
        return true;
    }
}
