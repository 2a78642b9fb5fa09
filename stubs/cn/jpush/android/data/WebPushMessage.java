package cn.jpush.android.data;

/**
 * Stand-in for the JPush SDK's web page message read by PopWinActivity and PushActivity.
 */
public class WebPushMessage extends PushMessage {

    /** Page url. */
    public String url;

    /** Path of the downloaded page, if any. */
    public String localUrl;

    /** Page style; PushActivity only shows style 0. */
    public int pageStyle;

    /** 1 when leaving the page should return to the app. */
    public int returnToApp;

    /** Whether the full-screen web view is used. */
    public boolean fullScreen;
}
