package cn.jpush.android.data;

/**
 * Stand-in for the JPush SDK's web page message read by PopWinActivity.
 */
public class WebPushMessage extends PushMessage {

    /** Page url. */
    public String url;

    /** Path of the downloaded page, if any. */
    public String localUrl;
}
