package com.cyrilia.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 打开另一个界面
 */
final class OpenScreenListener implements View.OnClickListener {
	final Activity activity;
	private final Class<?> screen;

	OpenScreenListener(final Activity activity, final Class<?> screen) {
		this.activity = activity;
		this.screen = screen;
	}

	@Override
	public final void onClick(final View v) {
		activity.startActivity(new Intent(activity, screen));
	}
}
