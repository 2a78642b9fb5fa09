/*
 * Collects device identifiers and display, OS and network details into one serializable snapshot.
 * getInstance builds a new instance on each call; the constructor stores the context and then runs
 * initData, which fills the fields in turn. Each telephony read is wrapped in a try, so a failing
 * read leaves that field at its empty-string default.
 */
package com.melrevik.data.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.melrevik.targetsdk.MacAddressUtil;
import com.rendador.NetworkChecker;

import java.io.Serializable;
import java.util.Locale;

/**
 * 
 * Phone信息
 */
public class PhoneData implements Serializable {
	private static final long serialVersionUID = 1L;

	private PhoneData(Context context) {
		mContext = context;
		initData();
	}

	public static PhoneData getInstance(Context context) {
		return new PhoneData(context);
	}

	/**
	 * Needs mContext set first, which the constructor does before calling it.
	 */
	private void initData() {
		initIMEI();
		initSIMs();
		initIMSI();
		initMAC();
		initAndroidID();
		SDKVERSION = android.os.Build.VERSION.SDK_INT;
		osVersion = android.os.Build.VERSION.RELEASE;
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Width then height joined by '*': a 1080 by 1920 display gives "1080*1920".
		resolution = metrics.widthPixels + "*" + metrics.heightPixels;
		access = NetworkChecker.getAccessType();
	}

	private void initIMEI() {
		try {
			TelephonyManager tmManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// A null id becomes an empty string; an exception leaves IMEI at its default.
			IMEI = tmManager.getDeviceId() == null ? "" : tmManager.getDeviceId();
		} catch (Exception e) {
		}
	}

	private void initSIMs() {
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			SIM = mTelephonyMgr.getSimSerialNumber() == null ? "" : mTelephonyMgr.getSimSerialNumber();
		} catch (Exception e) {
		}
	}

	private void initIMSI() {
		try {
			TelephonyManager tmManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			IMSI = tmManager.getSubscriberId() == null ? "" : tmManager.getSubscriberId();
		} catch (Exception e) {
		}
	}

	private void initMAC() {
		try {
			// A null from getMacAddress throws on trim, which the Throwable catch absorbs, leaving
			// MAC empty.
			MAC = MacAddressUtil.getMacAddress(mContext).trim().toLowerCase(Locale.getDefault());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void initAndroidID() {
		String androidID = "";
		if (TextUtils.isEmpty(androidID)) {
			androidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		// AndroidID keeps its empty default when the setting is null or empty.
		if (!TextUtils.isEmpty(androidID)) {
			AndroidID = androidID;
		}
	}

	@Override
	public String toString() {
		return "PhoneData [IMEI=" + IMEI + ", MAC=" + MAC + ", IMSI=" + IMSI
				+ ", SIM=" + SIM + ", phonemodel=" + phonemodel
				+ ", manufacture=" + manufacture + "]";
	}

	/**
	 * transient keeps the context out of the serialized form, so after deserialization it is null.
	 */
	private transient Context mContext;
	public String IMEI = "";
	public String MAC = "";
	public String IMSI = "";
	public String SIM = "";
	/**
	 * Model and brand come from Build at field initialization, before the constructor body runs.
	 */
	public String phonemodel = Build.MODEL;
	public String manufacture = Build.BRAND;
	public int SDKVERSION;
	public String osVersion;
	public String resolution;
	public String access;
	
	public String AndroidID = "";//android id
}
