/*
 * Receives a report's outcome, and LogCenter delivers onData only for POST requests.
 */
package com.rendador;

public interface ReportCallback {

    void onComplete();

    void onFailure();

    void onData(String data);
}
