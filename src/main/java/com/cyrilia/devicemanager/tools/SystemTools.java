/*
 * Static device checks: a description of the active network, and whether su can be started. The
 * root check runs once when the class loads and is cached in hasRoot. isRooted can also be called
 * again directly.
 */
package com.cyrilia.devicemanager.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.DataOutputStream;

/**
 * 设备类工具方法合集
 * 
 */
public final class SystemTools {

	private static String tag = "[Cyrilia_AppDaren]SystemTools";

	/**
	 * 获得网络类型
	 * 
	 */
	public static String getNetworkType(Context context) {
		String netType = "N/A";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// Prefers the extra info string and falls back to the type name. With no active
			// network netInfo is null, the exception is logged, and "N/A" is returned.
			netType = netInfo.getExtraInfo();
			if (netType == null) {
				netType = netInfo.getTypeName();
			}
		} catch (Exception err) {
			Log.e(tag, "", err);
		}
		return netType;
	}

	/**
	 * 判断手机是否已ROOT
	 * 
	 */
	public static boolean hasRoot = false;
	static {
		// Static initializers run in text order, so this replaces the false default at class load
		// and starts a su process then.
		hasRoot = isRooted();
	}

	public static boolean isRooted() {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			// Success means only that su could be started; its exit status is not checked.
			return true;
		} catch (Exception e) {
			Log.e(tag, "Unexpected error - Here is what I know: ");
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// If exec failed, process is null, and the resulting exception is absorbed by the
				// inner catch.
				process.destroy();
			} catch (Exception e) {
			}
		}
	}
}
