/*
 * Contract for one switchable ad placement: whether it is enabled, its slot, deeplink, show limits
 * and event names.
 */
package com.rendador;

public interface AdSwitch {

    boolean isEnabled();

    String getSlotId();

    String getDeeplink();

    String getShowTimesKey();

    int getShowCount();

    String getShowEvent();

    String getClickEvent();

    void reportEvent(String eventId);
}
