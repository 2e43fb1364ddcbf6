/*
 * Builds all nine points once in a static table, and of hands out those same objects after
 * checking both coordinates. Callers therefore share instances and can index 3×3 arrays with
 * getRow and getColumn.
 */
package com.drasator.esd.lock;

/**
 * 手势密码九宫格中的一个点（3行3列）。每个位置只有一个实例，可以直接用 == 或 equals 比较。
 */
public final class Cell {

    private static final Cell[][] CELLS = new Cell[3][3];

    static {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                CELLS[row][column] = new Cell(row, column);
            }
        }
    }

    private final int row;
    private final int column;

    private Cell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * @param row    行，0..2
     * @param column 列，0..2
     */
    public static Cell of(int row, int column) {
        // Out-of-range input throws instead of wrapping: of(3, 0) fails with the row message and
        // of(0, -1) with the column message.
        if (row < 0 || row > 2) {
            throw new IllegalArgumentException("row must be in range 0-2, was " + row);
        }
        if (column < 0 || column > 2) {
            throw new IllegalArgumentException("column must be in range 0-2, was " + column);
        }
        return CELLS[row][column];
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public String toString() {
        return "(row=" + row + ",column=" + column + ")";
    }
}
