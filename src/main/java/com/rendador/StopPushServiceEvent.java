package com.rendador;

/**
 * EventBus event asking the push service to stop when it shows nothing.
 */
public class StopPushServiceEvent {
}
