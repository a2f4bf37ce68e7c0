/*
 * Draws the current percentage as white text centered over a standard progress bar. setProgress
 * turns the raw value into a percent string before handing it to the base class, and onDraw paints
 * that string on top of the bar. All three constructors set up the same paint.
 */
package com.cyrilia.devicemanager.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CyriliaProgressBar extends ProgressBar
{
	
	String progressText;
	Paint paint;
	
	public CyriliaProgressBar(Context context)
	{
		super(context);
		System.out.println("1");
		initPaint();
		
	}

	
	public CyriliaProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		System.out.println("2");
		initPaint();		
	}

	
	public CyriliaProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		System.out.println("3");
		initPaint();
	}
	
	private void initPaint()
	{
		paint = new Paint();
		paint.setColor(Color.WHITE);
	}

	/**
	 * progressText must be set by setProgress before the first draw. Text bounds are measured from
	 * the text origin, so subtracting their center centers the glyphs: a width of 200 and bounds
	 * 0..40 give x = 100 - 20 = 80.
	 */
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Rect rect = new Rect();
		paint.getTextBounds(progressText, 0, progressText.length(), rect);

		int x = getWidth() / 2 - rect.centerX();
		int y = getHeight() / 2 - rect.centerY();

		canvas.drawText(progressText, x, y, paint);
	}

	synchronized public void setProgress(int progress)
	{
		// Needs a nonzero max and uses integer division, so progress 33 of max 200 gives 3300 /
		// 200 = 16 and "16%". The text is set before super.setProgress, so the redraw that call
		// triggers sees the new value.
		int proPer = 100 * progress / getMax();
		progressText = String.valueOf(proPer) + "%";
		super.setProgress(progress);
	}
	
}
