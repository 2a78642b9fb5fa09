package com.rendador;

/**
 * Base of the cleaning constants; {@link CleanConstants} holds them all.
 */
public interface BaseCleanConstants {
}
