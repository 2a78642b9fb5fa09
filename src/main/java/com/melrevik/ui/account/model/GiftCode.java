package com.melrevik.ui.account.model;

/**
 * Reply of a gift code request, handed to the gift code view as it came: the code handed out, or
 * none with the server's message saying why.
 */
public class GiftCode {
    public String code;
    public String msg;
}
