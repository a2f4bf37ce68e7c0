package cn.evranex.adsdk;

import android.graphics.Point;

final class ClickArea {
	final AdViewGroup owner;
	public int left;
	public int top;
	public int width;
	public int height;
	public Point origin;
	public ClickArea(AdViewGroup group,int l, int t, int w, int h) {
		owner = group;
		left = l;
		top = t;
		width = w;
		height = h;
		origin = new Point(l, t);
	}
	

	public final boolean contains(Point p) {
		return left <= p.x && top <= p.y && p.x <= left + width
				&& p.y <= top + height;
	}

};
