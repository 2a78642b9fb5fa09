/*
 * An empty class with no fields or methods.
 */
package com.rendador;

public class ReservedHolder {
}
