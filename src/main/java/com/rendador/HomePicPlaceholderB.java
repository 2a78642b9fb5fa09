/*
 * Declares an empty public class with no fields or methods.
 */
package com.rendador;

public class HomePicPlaceholderB {
}
