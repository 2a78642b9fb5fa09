package com.light2345.xbridge;

/**
 * Stand-in for the web bridge's user info handed to a page.
 */
public class H5UserInfo {
    public String passId;
    public String nick;
    public String profilePhoto;
    public String extra;
}
