/*
 * Maps a point or a "row,col" name to a JTable cell. The result holds the cell's value, the
 * top-left corner of its rectangle and a name in the same "row,col" form, so a name produced by
 * findObject can be passed back to getNamedObjectData.
 */
package pritevel.javastar.map.jfc.utils;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;

import pritevel.javastar.lib.JSNCLData;

/** 
 * getNamedItem and findItem
 */
public class TableLoc {

    public static JSNCLData findObject(JTable jt, Point p) {
        // columnAtPoint and rowAtPoint return -1 outside the table, so a point below the last row
        // yields null.
        int col = jt.columnAtPoint(p);
        int row = jt.rowAtPoint(p);
        if (row > -1 && col > -1) {
            Rectangle rec = jt.getCellRect(row, col, false);
            return new JSNCLData(row + "," + col, new Point(rec.x, rec.y), jt
                    .getValueAt(row, col));
        }
        return null;
    }

    public static JSNCLData getNamedObjectData(JTable jt, String name) {
        // comma > 0 rejects names with no comma or a leading one. For example "3,0" gives row 3,
        // column 0, while "3, 0" fails parseInt and, like any exception from the lookup, ends in
        // null.
        int comma = name.indexOf(',');
        if (comma > 0) {
            int row, col;
            try {
                row = Integer.parseInt(name.substring(0, comma));
                col = Integer.parseInt(name.substring(1 + comma));
                Rectangle rec = jt.getCellRect(row, col, false);
                return new JSNCLData(row + "," + col, new Point(rec.x, rec.y),
                        jt.getValueAt(row, col));
            } catch (Exception e) {
            }
        }
        return null;
    }

}
