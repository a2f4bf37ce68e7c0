/*
 * Keeps the report submission URL in a static field with a lazily applied default, and hex-encodes
 * MD5 digests.
 */
package com.cyrilia.devicemanager.report;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class ReportHelper {
	private static String reportUrl = null;

	public static String getUrl() {
		// A null set through setUrl is replaced by the default on the next getUrl.
		if (reportUrl == null) {
			reportUrl = "http://reports.example/SubmitDeviceReport";
		}
		return reportUrl;
	}

	public static String md5Hex(final byte[] original) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(original);
			byte[] bytes = md.digest();

			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF turns signed bytes into 0–255; single-digit results get a
				// leading zero so each byte yields two characters, 32 in all.
				String hex = Integer.toHexString(0xFF & bytes[i]);
				if (hex.length() == 1) {
					buf.append('0');
				}

				buf.append(hex);
			}

			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Returned only when MD5 is unavailable.
		return "";
	}

	public static void setUrl(final String url) {
		reportUrl = url;
	}
}
