package com.rendador;

/**
 * Mutable int box; value is zero until a caller assigns it.
 */
public class IntHolderAlt {

	/**
	 * The holder value
	 */
	public int value;

}
