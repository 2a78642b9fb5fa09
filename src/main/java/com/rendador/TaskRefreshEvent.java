package com.rendador;

/**
 * Posted on EventBus when the user goes to grant usage access, so task lists can refresh;
 * carries no data.
 */
public class TaskRefreshEvent {
}
