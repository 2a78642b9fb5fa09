package com.melrevik.data.http.model;

/**
 * Server config of the invite-friends prompt on the XQ task page.
 */
public class InviteIntensify {

    /**
     * Image shown in the invite dialog; it is prefetched before the dialog opens.
     */
    public String inviteImg;
}
