package com.melrevik.ui.account.model.event;

/**
 * Posted when the soft tab switches page; status is true while the soft list page is shown.
 */
public class SoftListFragmentEvent {
    public boolean status;
}
