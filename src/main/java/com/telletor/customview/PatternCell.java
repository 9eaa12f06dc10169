package com.telletor.customview;

/**
 * One dot of the 3x3 pattern grid: its row and column, both 0 to 2.
 */
public final class PatternCell {

	private final int row;
	private final int column;

	PatternCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
