/*
 * Runs a shell command string and returns its output as text.
 */
package com.rendador;

public interface ShellRunner {
    String execute(final String shellCmd);
}
