/*
 * Pairs a public enabled flag with an integer code; holds no logic.
 */
package com.rendador;

public class TaskState {
    public boolean enabled;
    public int code;
}
