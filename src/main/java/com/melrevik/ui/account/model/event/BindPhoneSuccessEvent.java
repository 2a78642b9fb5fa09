package com.melrevik.ui.account.model.event;

/**
 * Posted on the EventBus after a phone number was bound to the account.
 */
public class BindPhoneSuccessEvent {
}
