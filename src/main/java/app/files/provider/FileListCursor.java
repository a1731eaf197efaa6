/*
 * Read-only Android cursor over an in-memory list of string rows, where each row is a list whose
 * positions match the column-name array. AbstractCursor moves the position through onMove, which
 * caches the selected row. Every getter reads from that cached row and parses the stored string
 * into a number on demand.
 */
package app.files.provider;

import android.database.AbstractCursor;

import java.util.ArrayList;

public class FileListCursor extends AbstractCursor {

    /**
     * Only the outer list is copied; the row lists themselves are shared with the caller.
     */
    private final ArrayList rows = new ArrayList();
    /**
     * Null before the first row or after the last, which makes every getter return null or the
     * -10101 fallback.
     */
    private ArrayList currentRow = null;
    private final String[] columnNames;

    public FileListCursor(ArrayList rows, String[] columns) {
        this.rows.addAll(rows);
        this.columnNames = columns;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public double getDouble(int column) {
        String str = getString(column);
        // -10101 is returned when the cell is null, out of range or unparseable; for example,
        // getDouble on an isDir cell holding true gives -10101.
        double result = -10101;
        if (str != null) {
            try {
                result = Double.parseDouble(str);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    @Override
    public float getFloat(int column) {
        String str = getString(column);
        float result = -10101;
        if (str != null) {
            try {
                result = Float.parseFloat(str);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    @Override
    public int getInt(int column) {
        // A 13-digit millisecond stamp overflows int, so getInt falls back to -10101 on the
        // lastModify column and getLong is needed there.
        String str = getString(column);
        int result = -10101;
        if (str != null) {
            try {
                result = Integer.parseInt(str);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    @Override
    public long getLong(int column) {
        String str = getString(column);
        long result = -10101;
        if (str != null) {
            try {
                result = Long.parseLong(str);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    @Override
    public short getShort(int column) {
        String str = getString(column);
        short result = -10101;
        if (str != null) {
            try {
                result = Short.parseShort(str);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    @Override
    public boolean isNull(int column) {
        String str = getString(column);
        return str == null;
    }

    @Override
    public String getString(int columnIndex) {
        if (currentRow != null && columnIndex >= 0 && columnIndex < currentRow.size()) {
            return (String) currentRow.get(columnIndex);
        } else {
            return null;
        }
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // An out-of-range move clears the cached row and reports failure without calling the base
        // implementation.
        if (newPosition < 0 || newPosition >= getCount()) {
            currentRow = null;
            return false;
        }
        currentRow = (ArrayList) rows.get(newPosition);
        return super.onMove(oldPosition, newPosition);
    }
}
