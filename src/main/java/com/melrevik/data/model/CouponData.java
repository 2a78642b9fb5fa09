/*
 * A coupon link with its kind, address, title and description.
 */
package com.melrevik.data.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CouponData implements Serializable {
	public static final int TYPE_H5 = 1;
	public static final int TYPE_DEEP_LINK = 2;
	private static final long serialVersionUID = Long.MAX_VALUE;

	public int type;
	public String url;
	public String title;
	public String desc;

	/**
	 * True only for an H5 or deep-link type with a non-empty url; type 3 gives false whatever the
	 * url.
	 */
	public boolean isLinkLegal() {
		return ((type == TYPE_H5) || (type == TYPE_DEEP_LINK)) && (!TextUtils.isEmpty(url));
	}
}
