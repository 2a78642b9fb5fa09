/*
 * An empty class that holds no state and defines no behaviour.
 */
package com.rendador;

public class EmptyModel {
}
