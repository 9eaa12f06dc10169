package com.telletor.imageshow;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with a rotation in degrees (a multiple of 90). Width and height are those of the
 * rotated image.
 */
public final class RotatedBitmap {

	private Bitmap bitmap;
	private int rotation;

	public RotatedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		rotation = 0;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/** True for 90 and 270 degrees, where width and height trade places. */
	private boolean isSideways() {
		return (rotation / 90) % 2 != 0;
	}

	public int getWidth() {
		return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}

	public int getHeight() {
		return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}

	/**
	 * Rotates the bitmap about its centre and moves the result so its top-left corner is at 0,0;
	 * identity at rotation 0.
	 */
	public Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		if (rotation != 0) {
			matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
			matrix.postRotate(rotation);
			matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		}
		return matrix;
	}

	/** Frees the bitmap's pixels and drops it. */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
