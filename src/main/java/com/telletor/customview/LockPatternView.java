/*
 * Draws a 3x3 grid of dots and records a pattern from touches. Each touch point is tested against
 * the cell centres, and a hit cell is stored both in an ordered list and in a 3x3 flag grid.
 * onDraw then renders lines between the stored cells, plus a line to the finger while a stroke is
 * in progress. The list and the grid must change together; clearPattern resets both, along with
 * the display mode and the in-progress flag.
 */
package com.telletor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern input. Touching dots joins them with lines in the order touched; on finger-up the
 * listener gets the touched cells. The drawn pattern stays until clearPattern or the next touch;
 * setDisplayMode(PatternState.Wrong) shows it in the wrong colour.
 */
public class LockPatternView extends View {

	private static final int COLOR_DOT = 0xFFB5B5B5;
	private static final int COLOR_SELECTED = 0xFF02B0F5;
	private static final int COLOR_WRONG = 0xFFFF4444;

	private PatternCompleteListener listener;
	private final List<PatternCell> pattern = new ArrayList<PatternCell>();
	/**
	 * Mirrors pattern as a [row][column] grid, so a dot can join only once and can be tested
	 * without searching the list.
	 */
	private final boolean[][] selected = new boolean[3][3];
	private PatternState displayMode = PatternState.Correct;
	private boolean inputEnabled = true;
	/**
	 * True from ACTION_DOWN until up or cancel; it gates MOVE handling and the trailing line to
	 * the finger.
	 */
	private boolean inProgress = false;
	private float touchX;
	private float touchY;

	private Paint dotPaint;
	private Paint ringPaint;
	private Paint linePaint;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.FILL);

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(PatternCompleteListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(PatternState mode) {
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				selected[row][column] = false;
			}
		}
		displayMode = PatternState.Correct;
		inProgress = false;
		invalidate();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	/** Side of one grid cell: the grid is the largest square that fits, centred. */
	private float cellSize() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Integer width and height are divided as floats, so a 300x240 content area gives cells of
		// 80.
		return Math.min(width, height) / 3f;
	}

	private float centerX(int column) {
		float size = cellSize();
		// Spare width is split evenly on both sides; with content width 300 and cells of 80, left
		// is paddingLeft + 30 and the centre of column 1 is paddingLeft + 150.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2;
		return left + size * column + size / 2;
	}

	private float centerY(int row) {
		float size = cellSize();
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2;
		return top + size * row + size / 2;
	}

	/** Adds the dot under x,y to the pattern if it is within a third of a cell of its centre and not yet used. */
	private void addCellAt(float x, float y) {
		// A dot is added only if a sampled point lands within a third of a cell of its centre.
		// Neighbouring circles cannot overlap, since two radii of size/3 are less than the cell
		// spacing of size.
		float radius = cellSize() / 3;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column);
				float dy = y - centerY(row);
				if (!selected[row][column] && dx * dx + dy * dy <= radius * radius) {
					selected[row][column] = true;
					pattern.add(new PatternCell(row, column));
					return;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here lets the event pass on and leaves any shown pattern in place.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch wipes the previous pattern and the wrong colour before its first point
			// is tested.
			clearPattern();
			inProgress = true;
			touchX = event.getX();
			touchY = event.getY();
			addCellAt(touchX, touchY);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (inProgress) {
				// Historical samples batched into one MOVE are checked in order, so dots crossed
				// between frames are still added in the order passed.
				for (int i = 0; i < event.getHistorySize(); i++) {
					addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				touchX = event.getX();
				touchY = event.getY();
				addCellAt(touchX, touchY);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (inProgress) {
				inProgress = false;
				invalidate();
				if (!pattern.isEmpty() && listener != null) {
					// The listener gets a copy, so a later clearPattern does not empty the list it
					// holds; a stroke that touched no dot reports nothing.
					listener.onComplete(new ArrayList<PatternCell>(pattern));
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		// Selected dots, their rings and the lines share one colour; unselected dots stay grey in
		// either mode.
		int color = displayMode == PatternState.Wrong ? COLOR_WRONG : COLOR_SELECTED;

		linePaint.setColor(color);
		linePaint.setStrokeWidth(size / 12);
		for (int i = 1; i < pattern.size(); i++) {
			PatternCell from = pattern.get(i - 1);
			PatternCell to = pattern.get(i);
			canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
					centerX(to.getColumn()), centerY(to.getRow()), linePaint);
		}
		// While the finger is down, a line runs from the last dot to the finger.
		if (inProgress && !pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
		}

		// All sizes scale with the cell; with cells of 80, lines are about 6.7 wide, rings have
		// radius about 26.7 and dots have radius 8.
		ringPaint.setStrokeWidth(size / 30);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float x = centerX(column);
				float y = centerY(row);
				if (selected[row][column]) {
					ringPaint.setColor(color);
					canvas.drawCircle(x, y, size / 3, ringPaint);
					dotPaint.setColor(color);
				} else {
					dotPaint.setColor(COLOR_DOT);
				}
				canvas.drawCircle(x, y, size / 10, dotPaint);
			}
		}
	}
}
