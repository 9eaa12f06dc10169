/*
 * Shows a file size as a large number with a smaller unit label, centered in the view. setFileSize
 * formats the byte count, splits it into number and unit text and requests a redraw; onDraw
 * measures the number and places the unit just after it, with text sizes taken from the screen
 * width in the constructor.
 */
package com.telletor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;

import com.telletor.common.FileUtils;

public class CleanTopView extends View {

	private String valueText = "";
	private String unitText = "";
	private float textHeight;
	private float valueTextWidth;
	private float unitOffset;

	private int sizeBase;

	private int valueColor;
	private int unitColor;
	private Paint valuePaint;
	private Paint unitPaint;

	private int centerX;
	private int centerY;

	public CleanTopView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);

		// Text sizes are a quarter and a ninth of this base; a base of 1060 gives 265 and 117.
		sizeBase = FileUtils.getScreenWidth(context) - 20;
		valueColor = 0xFFFFFFFF;
		unitColor = 0xFFD5F3FF;

		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setARGB(255, 255, 255, 255);
		valuePaint.setColor(valueColor);
		valuePaint.setTextSize(sizeBase / 4);

		unitPaint = new Paint();
		unitPaint.setAntiAlias(true);
		unitPaint.setStyle(Paint.Style.FILL);
		unitPaint.setARGB(255, 255, 255, 255);
		unitPaint.setColor(unitColor);
		unitPaint.setTextSize(sizeBase / 9);

		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// Half the width of "M" shifts the number left to make room for the unit.
		unitOffset = unitPaint.measureText("M") / 2;
	}

	public final void setFileSize(final Context context, final long size) {
		// Zero shows as "0.00" with no unit, which onDraw centers alone.
		if (size == 0) {
			valueText = "0.00";
			unitText = "";
		} else {
			final String text = Formatter.formatFileSize(context, size);
			// Two-letter units are cut from the end, so "1.23 MB" splits into "1.23 " and "MB";
			// any other result loses only its last character, as "512 B" gives "512 " and "B".
			if (text.endsWith("GB") || text.endsWith("MB") || text.endsWith("KB") || text.endsWith("kB")) {
				valueText = text.substring(0, text.length() - 2);
				unitText = text.substring(text.length() - 2, text.length());
			} else {
				valueText = text.substring(0, text.length() - 1);
				unitText = text.substring(text.length() - 1, text.length());
			}
		}

		postInvalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {

		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		valueTextWidth = valuePaint.measureText(valueText, 0, valueText.length());
		if (unitText.equals("")) {
			// A baseline a third of the text height below center roughly centers the number
			// vertically.
			canvas.drawText(valueText, centerX - valueTextWidth / 2, centerY + textHeight / 3, valuePaint);
		} else {
			canvas.drawText(valueText, centerX - valueTextWidth / 2 - unitOffset, centerY + textHeight / 3, valuePaint);
			// The unit begins at the number's right edge and is raised by a quarter of the text
			// height.
			canvas.drawText(unitText, centerX + valueTextWidth / 2 - unitOffset, centerY - textHeight / 4, unitPaint);
		}
	}

}
