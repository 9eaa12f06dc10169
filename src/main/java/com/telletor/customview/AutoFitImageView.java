/*
 * Draws a bitmap centered in the view at three quarters of the view's width, scaled to keep its
 * proportions; setImage stores the bitmap and its height-to-width ratio and requests a redraw, and
 * onDraw computes the target rectangle from the current view size.
 */
package com.telletor.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AutoFitImageView extends View {

	Bitmap image;

	private float drawWidth;
	private float drawHeight;

	private float widthRatio;
	private float aspectRatio;

	public AutoFitImageView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public final void setImage(final Bitmap image) {
		this.image = image;
		widthRatio = 0.75f;
		final int width = this.image.getWidth();
		// The cast keeps the fraction, so a bitmap 200 wide and 100 high gives 0.5 rather than 0.
		aspectRatio = (float) this.image.getHeight() / width;
		postInvalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// For example, a 400-wide view gives drawWidth 300 and, with ratio 0.5, drawHeight 150.
		drawWidth = getWidth() * widthRatio;
		drawHeight = drawWidth * aspectRatio;
		final float left = getWidth() / 2 - drawWidth / 2;
		final float right = getWidth() / 2 + drawWidth / 2;
		final float top = getHeight() / 2 - drawHeight / 2;
		final float bottom = getHeight() / 2 + drawHeight / 2;
		final RectF canvasRect = new RectF(left, top, right, bottom);
		canvas.drawBitmap(image, null, canvasRect, null);
	}

}
