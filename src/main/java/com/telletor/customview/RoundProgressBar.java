package com.telletor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;

/**
 * Ring that fills clockwise from twelve o'clock with the progress. setProgress moves the shown
 * value toward the new target in timer ticks rather than jumping to it.
 */
public class RoundProgressBar extends View {

	/** Tick period of the animation in milliseconds. */
	private static final long TICK = 30L;
	/** Ticks taken to close the gap to a new target. */
	private static final int STEPS = 10;

	Handler handler;
	boolean running = false;
	Timer timer = null;
	float currentProgress = 0;
	float progressStep = 1;
	int targetProgress = 0;
	int maxProgress = 100;

	private int progress = 0;

	private Paint ringPaint;
	private Paint arcPaint;
	private RectF ringRect = new RectF();

	public RoundProgressBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		handler = new ProgressHandler(this);

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(0xFFE7E4E4);
		ringPaint.setStyle(Paint.Style.STROKE);

		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(0xFF02B0F5);
		arcPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Sets the value to animate to, 0 to maxProgress; the shown value gets there in about STEPS
	 * ticks.
	 */
	public final void setProgress(int progress) {
		targetProgress = Math.min(progress, maxProgress);
		progressStep = (targetProgress - currentProgress) / STEPS;
		if (progressStep < 1) {
			progressStep = 1;
		}
		if (timer == null) {
			running = true;
			ProgressTask task = new ProgressTask();
			task.bar = this;
			timer = new Timer();
			timer.schedule(task, TICK, TICK);
		}
	}

	final void updateProgress(int value) {
		progress = Math.min(value, maxProgress);
		invalidate();
	}

	/** The last step passed the target: show the target itself and stop the ticks. */
	final void finishProgress() {
		currentProgress = targetProgress;
		updateProgress(targetProgress);
		running = false;
	}

	final void clearTimer() {
		timer = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float strokeWidth = size / 10;
		float radius = (size - strokeWidth) / 2;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		ringPaint.setStrokeWidth(strokeWidth);
		arcPaint.setStrokeWidth(strokeWidth);
		ringRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

		canvas.drawCircle(centerX, centerY, radius, ringPaint);
		canvas.drawArc(ringRect, -90, 360f * progress / maxProgress, false, arcPaint);
	}
}
