package com.cyrilia.devicemanager.core;

import java.util.ArrayList;

/**
 * A node of a plugin's data tree: a name, an optional value and child nodes.
 */
public final class Data {
	private String name;
	private String value;
	private final ArrayList<Data> children = new ArrayList<Data>();

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(final String value) {
		this.value = value;
	}

	public final ArrayList<Data> getChildren() {
		return children;
	}

	public final void addChild(final Data child) {
		children.add(child);
	}

	/**
	 * "name: value" when there is a value, else the name alone.
	 */
	public final String getText() {
		return value == null ? name : name + ": " + value;
	}

	/**
	 * The tree as text, one node a line, indented two spaces a level.
	 */
	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer(getText()).append("\n");
		for (Data child : children) {
			buffer.append(child.toString().replaceAll("(?m)^", "  "));
		}
		return buffer.toString();
	}
}
