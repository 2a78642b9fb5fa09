package com.rendador;

/**
 * Posted when the login state of the account changes.
 */
public class LoginStateEvent {
}
