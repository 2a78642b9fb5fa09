package com.melrevik.ui.account.model.event;

/**
 * Posted on the EventBus when fetching the user's avatar has finished.
 */
public class GetAvartarEvent {
}
