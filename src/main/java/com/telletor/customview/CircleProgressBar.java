/*
 * Draws a circular progress gauge: a light disc, a dark inner disc, a colored arc whose sweep is
 * progress out of max, the progress number with a percent sign in the center, and two caption
 * lines below. The constructor derives every size from one radius and prepares the paints;
 * setArcConfig changes the arc start, color and captions, and setProgress stores the value and
 * requests a redraw, which onDraw renders around the view's center.
 */
package com.telletor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telletor.common.FileUtils;

public class CircleProgressBar extends View {

	private int progress;
	private int max = 100;
	private int centerX;
	private int centerY;

	private float textWidth;
	private float startAngle = -90;
	private String topText = "";
	private String bottomText = "";
	private float subtitleHeight;
	private float percentTextHeight;

	private Paint innerPaint;
	private Paint outerPaint;
	private Paint arcPaint;
	private Paint percentPaint;
	private Paint percentSignPaint;
	private Paint titlePaint;

	private float radius;
	private float strokeWidth;
	private float arcRadius;
	private int fillColor;
	private int arcColor;

	public CircleProgressBar(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);

		// All sizes scale from this radius; with radius 120, strokeWidth is 20 and arcRadius is
		// 130.
		radius = FileUtils.getScreenHeight(context) / 9;
		strokeWidth = radius / 6;
		fillColor = 0xFF313945;
		arcColor = 0xFF02B0F5;
		// Moving half a stroke past the inner disc centers the stroke between radius and radius +
		// strokeWidth, so with radius 120 the arc covers 120 to 140, exactly the band of the light
		// outer disc.
		arcRadius = radius + strokeWidth / 2;

		innerPaint = new Paint();
		innerPaint.setAntiAlias(true);
		innerPaint.setColor(fillColor);
		innerPaint.setStyle(Paint.Style.FILL);

		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(arcColor);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);

		outerPaint = new Paint();
		outerPaint.setAntiAlias(true);
		outerPaint.setColor(0xFFE7E4E4);
		outerPaint.setStyle(Paint.Style.FILL);

		percentPaint = new Paint();
		percentPaint.setAntiAlias(true);
		percentPaint.setStyle(Paint.Style.FILL);
		percentPaint.setARGB(255, 255, 255, 255);
		percentPaint.setTextSize(radius * 5 / 6);

		percentSignPaint = new Paint();
		percentSignPaint.setAntiAlias(true);
		percentSignPaint.setStyle(Paint.Style.FILL);
		percentSignPaint.setARGB(255, 255, 255, 255);
		percentSignPaint.setColor(0xFFD1D0D0);
		percentSignPaint.setTextSize(radius / 3);

		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setStyle(Paint.Style.FILL);
		titlePaint.setARGB(255, 255, 255, 255);
		titlePaint.setColor(0xFFB5B5B5);
		titlePaint.setTextSize(radius / 5);

		Paint.FontMetrics fm = percentPaint.getFontMetrics();
		// Full line height of the large number, used below to raise the percent sign.
		percentTextHeight = (int) Math.ceil(fm.descent - fm.ascent);
		fm = titlePaint.getFontMetrics();
		subtitleHeight = (int) Math.ceil(fm.descent - fm.ascent);

	}

	/**
	 * Takes effect on the next draw, since no redraw is requested here.
	 */
	public final void setArcConfig(final float startAngle, final int arcColor, final String topStr, final String bottomStr) {
		this.startAngle = startAngle;
		this.arcColor = arcColor;
		arcPaint.setColor(this.arcColor);
		topText = topStr;
		bottomText = bottomStr;
	}

	public final void setProgress(final int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {

		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		// The outer disc is drawn first so the inner disc and the arc paint over it, leaving only
		// a ring of it visible.
		canvas.drawCircle(centerX, centerY, radius + strokeWidth, outerPaint);
		canvas.drawCircle(centerX, centerY, radius, innerPaint);

		final RectF rectF = new RectF();
		rectF.left = centerX - arcRadius;
		rectF.top = centerY - arcRadius;
		rectF.right = centerX - arcRadius + (2 * arcRadius);
		rectF.bottom = centerY - arcRadius + (2 * arcRadius);

		// The float cast keeps the fraction: progress 25 with max 100 gives 90 degrees, where
		// integer division would give 0; the default start of -90 begins the sweep at the top.
		final float sweepAngle = (float) progress / max * 360;
		canvas.drawArc(rectF, startAngle, sweepAngle, false, arcPaint);

		String text = progress + "";
		textWidth = percentPaint.measureText(text, 0, text.length());
		canvas.drawText(text, centerX - textWidth / 2, centerY, percentPaint);
		text = " " + "%";
		// The sign starts at the number's right edge and is raised by a quarter of the number's
		// height.
		canvas.drawText(text, centerX + textWidth / 2, centerY - percentTextHeight / 4, percentSignPaint);

		textWidth = titlePaint.measureText(topText, 0, topText.length());
		// Captions sit 1.5 and 3 subtitle heights below the center.
		canvas.drawText(topText, centerX - textWidth / 2, centerY + subtitleHeight * 6 / 4, titlePaint);
		textWidth = titlePaint.measureText(bottomText, 0, bottomText.length());
		canvas.drawText(bottomText, centerX - textWidth / 2, centerY + subtitleHeight * 3, titlePaint);
	}

}
