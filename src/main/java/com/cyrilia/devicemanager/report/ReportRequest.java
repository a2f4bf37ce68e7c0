/*
 * Carries a report key and content value; params starts null and is a public raw Hashtable.
 */
package com.cyrilia.devicemanager.report;

import java.util.Hashtable;

public final class ReportRequest {
	public String value;
	public String key;
	public Hashtable params;

	public ReportRequest(final String key, final String content) {
		this.value = content;
		this.key = key;
		this.params = null;
	}
}
