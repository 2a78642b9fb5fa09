package com.melrevik.data.legacy;

/**
 * Base of the legacy list holders that fill themselves from a raw response string.
 */
public abstract class BaseResponseData {

    /**
     * Parses the raw response text into this holder.
     */
    public abstract void fill(String response) throws Exception;

    /**
     * @return true if the server reported more pages after the parsed one.
     */
    public abstract boolean hasMore();
}
