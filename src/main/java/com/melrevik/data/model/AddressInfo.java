/*
 * Pairs an IP with its address text; @Keep guards both fields from code shrinking.
 */
package com.melrevik.data.model;

import android.support.annotation.Keep;

public class AddressInfo {
	@Keep
    public String ip;
	
	@Keep
    public String address;
}
