/*
 * Posted on the default EventBus after a usage report succeeds; carries no data.
 */
package com.rendador;

public class UseAppRefreshEvent {
}
