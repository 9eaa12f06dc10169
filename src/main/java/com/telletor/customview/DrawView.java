/*
 * Draws the bitmap given to setBitmap at the view's top-left corner at its own pixel size; setting
 * it requests no redraw, so it appears on the next draw.
 */
package com.telletor.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class DrawView extends View {

	private Bitmap bitmap;

	public DrawView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public final void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

}
