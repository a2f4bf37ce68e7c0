package com.cyrilia.devicemanager.core.log;

import android.util.Log;

/**
 * Logs through android.util.Log while enabled.
 */
public final class Logger {
	private static boolean enabled = true;

	public static void setEnabled(final boolean flag) {
		enabled = flag;
	}

	public static void debug(final String tag, final String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void error(final String tag, final String msg, final Throwable t) {
		if (enabled) {
			Log.e(tag, msg, t);
		}
	}
}
