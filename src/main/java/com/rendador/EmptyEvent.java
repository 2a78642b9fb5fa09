/*
 * Declares a type with no fields or methods, so instances differ only by identity.
 */
package com.rendador;

public class EmptyEvent {
}
