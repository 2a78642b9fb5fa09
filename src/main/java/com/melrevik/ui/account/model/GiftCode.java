package com.melrevik.ui.account.model;

/**
 * Reply of a gift code request, handed to the gift code view as it came.
 */
public class GiftCode {
}
