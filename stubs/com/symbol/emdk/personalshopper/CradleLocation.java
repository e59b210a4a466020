package com.symbol.emdk.personalshopper;

/** Stand-in for the cradle's place in the charging wall. */
public final class CradleLocation {
    public final int wall;
    public final int row;
    public final int column;

    public CradleLocation(int wall, int row, int column) {
        this.wall = wall;
        this.row = row;
        this.column = column;
    }
}
