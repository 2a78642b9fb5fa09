package com.melrevik.ui.infostream.model;

/**
 * EventBus event: the user does not want to see this news item.
 */
public class DislikeInfoStreamEvent {
    public final InfoStreamModel model;

    public DislikeInfoStreamEvent(InfoStreamModel model) {
        this.model = model;
    }
}
