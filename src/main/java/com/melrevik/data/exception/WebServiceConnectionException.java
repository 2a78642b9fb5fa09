package com.melrevik.data.exception;

/**
 * A web service request failed: no reply, a reply that could not be parsed, or a reply whose code
 * was not a success.
 */
public class WebServiceConnectionException extends Exception {

    public WebServiceConnectionException() {
        super();
    }

    public WebServiceConnectionException(String message) {
        super(message);
    }
}
