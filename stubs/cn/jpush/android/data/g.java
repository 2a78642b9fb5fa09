package cn.jpush.android.data;

/**
 * Stand-in for the JPush SDK's rich (web page) message read by PushActivity.
 */
public class g extends b {

    /** Content url. */
    public String a_5;

    /** Path of the downloaded html resource, if any. */
    public String P;

    /** Page style; PushActivity only shows style 0. */
    public int L;

    /** 1 when leaving the page should return to the app. */
    public int J;

    /** Whether the full-screen web view is used. */
    public boolean q;
}
