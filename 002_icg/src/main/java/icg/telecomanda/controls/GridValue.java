/*
 * Holds one table value keyed by its column and row title text, plus the cell indexes it resolves
 * to; -1 in either index means unresolved, and GridControl then skips it.
 */
package icg.telecomanda.controls;

import java.util.List;

public class GridValue {
    public String column, row, value;
    public int columnIndex = -1, rowIndex = -1;

    public GridValue(String column, String row, String value) {
        this.column = column;
        this.row = row;
        this.value = value;
    }

    public GridValue assignValue(GridValue value, List<String> columnTitles, List<String> rowTitles) {
        // Copies from the argument rather than from this and leaves the original untouched. With
        // column titles [A, B] and column B, columnIndex becomes 1; if titles repeat, indexOf
        // takes the first match.
        GridValue tempValue = new GridValue(value.column, value.row, value.value);
        if (columnTitles.contains(value.column))
            tempValue.columnIndex = columnTitles.indexOf(value.column);
        if (rowTitles.contains(value.row))
            tempValue.rowIndex = rowTitles.indexOf(value.row);
        return tempValue;
    }
}
