/*
 * Spins a view endlessly around its own center, one full turn per second at constant speed.
 */
package com.cyrilia.devicemanager.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 提供缓慢旋转控件的类
 * 
 */
public final class SpinAnimator {
	/**
	 * 为指定的{@link View}设置旋转动画
	 * 
	 * @param view
	 *            需要设置动画的{@link View}
	 */
	public static void startSpin(View view) {
		LinearInterpolator interpolator = new LinearInterpolator();
		// Pivot values of 0.5 relative to the view itself put the rotation axis at the view's
		// center.
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);
		// 无限重复
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(interpolator);
		// setAnimation only attaches the animation; startNow then starts it at once.
		view.setAnimation(animation);
		// 开始动画
		animation.startNow();
	}
}
