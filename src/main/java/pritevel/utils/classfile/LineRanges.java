package pritevel.utils.classfile;

import pritevel.utils.intcollections.IntPair;
import pritevel.utils.order.MergeSorter;
import pritevel.utils.order.OrderComparator;

/**
 * Maps a bytecode offset to a source line by binary search over the start offsets.
 */
public class LineRanges implements OrderComparator {
	
    protected int[] starts;
    protected int[] lines;
    protected int size;

    public LineRanges(int[] s, int[] l) {
	initialize(s, l);
    }
    public LineRanges(IntPair[] pairs) {
		int n = pairs.length;
		int[] s = new int[n];
		int[] l = new int[n];
		for (int i = n - 1; i >= 0; i--) {
		    s[i] = pairs[i].first;
		    l[i] = pairs[i].second;
		}
		initialize(s, l);
    }


    public int getLine(int pos) { return search(pos, 0, size); }

    private void initialize(int[] s, int[] l) {
		this.starts = s;
		this.lines = l;
		this.size = s.length;
		if (this.size > 1) {
		    boolean sorted = true;
		    for (int i = 1; sorted && i < this.size; i++) {
			if (s[i] < s[i - 1]) sorted = false;
		    }
		    // sort() reorders the arrays passed to the constructor in place.
		    if (!sorted) sort();
		}
    }
    public int order(Object o1, Object o2) {
		IntPair p1 = (IntPair) o1;
		IntPair p2 = (IntPair) o2;
		// Orders pairs by start offset only.
		return p1.first - p2.first;
    }


    /**
     * Returns the line of the last start at or below pos. An offset before the first start gets
     * the first line, and an empty table throws ArrayIndexOutOfBoundsException. With starts
     * {0,5,9}, lines {10,11,12} and pos 7, it narrows to index 1 and returns 11.
     */
    protected int search(int pos, int start, int length) {
		if (length < 2) return this.lines[start];
	
		int half = start + (length / 2);
	
		int diff = pos - this.starts[half];
		if (diff == 0) {
		    return this.lines[half];
		} else if (diff > 0) {
		    return search(pos, half, start + length - half);
		} else {
		    return search(pos, start, half - start);
		}
    }
    protected void sort() {
		IntPair[] pairs = new IntPair[this.size];
		for (int i = 0; i < this.size; i++) pairs[i] = new IntPair(this.starts[i], this.lines[i]);
		IntPair[] sorted = (IntPair[]) MergeSorter.sort(this, pairs);
		for (int i = 0; i < this.size; i++) {
		    this.starts[i] = sorted[i].first;
		    this.lines[i] = sorted[i].second;
		}
    }
}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:
