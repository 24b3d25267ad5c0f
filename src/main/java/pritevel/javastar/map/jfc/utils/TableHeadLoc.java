package pritevel.javastar.map.jfc.utils;

import java.awt.Point;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import pritevel.javastar.lib.JSNCLData;

/**  
  * Wrapper for JTableHeader
  * This should only be called by pritevel.javastar.map.jfc.newNCL
  */
public class TableHeadLoc {
	
    /**
     * Walks left from x, first in steps of 5 and then of 1, to the left edge of the column.
     */
    private static int findLeftEdge(TableColumnModel tc, int x, int column) {
        // Coarse 5-pixel steps come first, then single pixels, ending on the leftmost x still in
        // the column. For example, a column starting at 103 clicked at 120 steps to 105, then to
        // 103.
        while( tc.getColumnIndexAtX(x-5) == column){
            x -= 5;
        }
        while( tc.getColumnIndexAtX(x-1) == column){
            x -= 1;
        }
        return x;
    }
    
    /**
     * This makes its best guess at a edge location in a header.
     * x and column may not be right, but this tries to return a boundry within the given column index based
     * on the column width.
     * @param tc the model for the headers
     * @param column the numbered column we're looking for in the header
     * @param headerWidth the real width of the header being examined
     */
    private static int findLeftEdgeThinAir(TableColumnModel tc, int column, int headerWidth) {
        // Only every fifth pixel is probed. If no probe lands in the column, the edge is reported
        // as 0, and a header with zero width always gives 0.
        for( int x = 0; x < headerWidth; x += 5 )
            if( tc.getColumnIndexAtX(x) == column )
                return findLeftEdge( tc, x, column );
        return 0;
    }
	
	public static JSNCLData findObject(JTableHeader jth,Point p){
		int i=jth.columnAtPoint(p);
		if(i<0) return null;
		TableColumnModel tc=jth.getColumnModel();
		TableColumn c=tc.getColumn(i);
		// The reported point is the column's left edge at y 0, not where the click landed.
		final int x = findLeftEdge(tc,p.x,i);
		Object o=c.getHeaderValue();
		String n=Parser.cleanToString(o);
		String name=i+":"+n;
		return new JSNCLData(name,new Point(x,0),o);
	}
		
    public static JSNCLData getNamedObjectData(JTableHeader jh,Parser p){
        final int index = p.Index;
        final String name = p.Value;
        final TableColumnModel tc = jh.getColumnModel();
        int count = tc.getColumnCount();

        // A negative index matches by cleaned header text. An exception from one column is printed
        // and the scan moves on to the next.
        if (index <= -1) {
            for(int i=0; i<count; i++){
                String ti=null;
                try {
                    Object o = tc.getColumn(i).getHeaderValue();
                    ti = Parser.cleanToString(o);
                    if (ti.equals(name)) {
                        int x = findLeftEdgeThinAir(tc,i,jh.getSize().width);
                        return new JSNCLData(i+":"+ti,new Point(x,0),o);
                    }
                } catch( Exception anyErr ) {
                   anyErr.printStackTrace(); 
                }
            }
            return null;
        } else if (index < count) {
            Object o= tc.getColumn(index).getHeaderValue();
            String ti = Parser.cleanToString(o);
            // A null value accepts whatever column is at the index.
            if (name != null && !name.equals(ti)) return null;
            int x = findLeftEdgeThinAir(tc,index,jh.getSize().width);
            return new JSNCLData(index+":"+ti,new Point(x,0),o);
        }
        return null;
    }
	
}
