/*
 * Wraps a Context to ask the telephony service for the IMEI, line number and network operator
 * name, and gives the OS release string statically. Each telephony query returns an empty string
 * instead of throwing.
 */
package com.cyrilia.devicemanager.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 获取手机信息的工具类
 * 
 */
public final class PhoneInfo {
	private Context context;
	private String tag = "AndroidMark";

	public PhoneInfo(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获得Android版本号
	 * 
	 */
	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获得手机IMEI
	 */
	public final String getImei() {
		String imei = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any exception here, such as a missing permission or a null manager, is logged and turned
		// into "".
		try {
			imei = tm.getDeviceId();
		} catch (Exception e) {
			Log.e(tag, "getPhoneIMEIException:", e);
			return "";
		}
		return imei;
	}

	/**
	 * 获得手机号
	 */
	public final String getPhoneNumber() {
		String number = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Same handling as getImei: failures become "" after logging.
			number = tm.getLine1Number();
		} catch (Exception e) {
			Log.e(tag, "getPhoneNumberException:", e);
			return "";
		}
		return number;
	}

	/**
	 * 获得运营商名称
	 */
	public final String getOperatorName() {
		String opeName = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null manager and an empty operator name both give "". The name is fetched a second
		// time for the return value.
		if (tm != null && !(tm.getNetworkOperatorName().equals("")))
			opeName = tm.getNetworkOperatorName();
		else
			return "";
		return opeName;
	}
}
