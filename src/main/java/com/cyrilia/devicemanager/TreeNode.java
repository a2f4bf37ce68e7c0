/*
 * Holds one tree entry as a level, parent name, name, value and index, with setters for all but
 * level, so level stays 0.
 */
package com.cyrilia.devicemanager;

/**
 * 树节点
 */
public final class TreeNode {
	/**
	 * 级别
	 */
	private int level = 0;

	/**
	 * 父节点
	 */
	private String parent;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 值
	 */
	private String value;

	/**
	 * 索引
	 */
	private int index = 0;

	/**
	 * @return The name of this node.
	 */
	public final String getName() {
		return name;
	}

	public final void setIndex(int index) {
		this.index = index;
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

	public final String getParent() {
		return parent;
	}

	public final void setParent(final String parent) {
		this.parent = parent;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Index is left out and null fields print as the text null, so a fresh node gives level:0,
		// parent:null, name:null and value:null on four lines.
		StringBuffer buffer = new StringBuffer();
		buffer.append("level:" + level + "\n");
		buffer.append("parent:" + parent + "\n");
		buffer.append("name:" + name + "\n");
		buffer.append("value:" + value);
		return buffer.toString();
	}
}
