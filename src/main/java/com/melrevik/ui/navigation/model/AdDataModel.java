/*
 * Mutable holder for ad settings: an enable flag, ad and partner strings, a use-default flag and
 * six timing values. The four display and request time setters return this so calls can be
 * chained, while the other setters return nothing. Several fields, such as ad, useDefault and the
 * two sdk times, have a setter but no getter here.
 */
package com.melrevik.ui.navigation.model;

import android.support.annotation.Keep;

public class AdDataModel {

	@Keep private int enable;
	@Keep private String ad;
	@Keep private String partner;
	@Keep private int useDefault;

	@Keep private long displayTime;
	@Keep private long requestTime;
	@Keep private long otherDisplayTime;
	@Keep private long otherRequestTime;
	@Keep private long sdkRequestTime;
	@Keep private long sdkOtherRequestTime;

	public AdDataModel() {
	}

	public AdDataModel setDisplayTime(long displayTime) {
		this.displayTime = displayTime;
		return this;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public AdDataModel setRequestTime(long requestTime) {
		this.requestTime = requestTime;
		return this;
	}

	public AdDataModel setOtherDisplayTime(long otherDisplayTime) {
		this.otherDisplayTime = otherDisplayTime;
		return this;
	}

	public long getOtherRequestTime() {
		return otherRequestTime;
	}

	public AdDataModel setOtherRequestTime(long otherRequestTime) {
		this.otherRequestTime = otherRequestTime;
		return this;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(final int enable) {
		this.enable = enable;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(final String partner) {
		this.partner = partner;
	}

	public void setAd(final String ad) {
		this.ad = ad;
	}

	public void setUseDefault(final int useDefault) {
		this.useDefault = useDefault;
	}

	public void setSdkRequestTime(final long sdkRequestTime) {
		this.sdkRequestTime = sdkRequestTime;
	}

	public void setSdkOtherRequestTime(final long sdkOtherRequestTime) {
		this.sdkOtherRequestTime = sdkOtherRequestTime;
	}
}
