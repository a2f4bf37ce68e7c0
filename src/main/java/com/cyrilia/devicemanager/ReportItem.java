package com.cyrilia.devicemanager;

import java.util.ArrayList;

/**
 * One row of the device report: a plugin header (id "-1") or a node of its tree.
 */
public final class ReportItem {
	private final String id;
	private final int level;
	private final String text;
	private boolean expanded = false;
	public final ArrayList<ReportItem> children = new ArrayList<ReportItem>();

	public ReportItem(final String id, final int level, final String text) {
		this.id = id;
		this.level = level;
		this.text = text;
	}

	public final String getId() {
		return id;
	}

	public final int getLevel() {
		return level;
	}

	public final String getText() {
		return text;
	}

	public final boolean hasChildren() {
		return !children.isEmpty();
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded(final boolean expanded) {
		this.expanded = expanded;
	}
}
