/*
 * Holds a method's line number table as parallel arrays of start bytecode offsets and source
 * lines. It is parsed from an attribute body made of a u2 count followed by that many pairs of u2
 * values.
 */
package pritevel.utils.classfile;

import java.io.DataOutput;
import java.io.IOException;

class LineNumberTable {
    protected int[] startPcs;
    protected int[] lines;
    LineNumberTable(byte[] bytes) {
        int length = ClassFile.readUnsignedShort(bytes, 0);
        startPcs = new int[length];
        lines = new int[length];
        for (int i = 0; i < length; ++i) {
            int offset = 2 + 4 * i;
            startPcs[i] = ClassFile.readUnsignedShort(bytes, offset);
            lines[i] = ClassFile.readUnsignedShort(bytes, (offset + 2));
        }
    }
    public LineRanges toLineRanges() {
        return new LineRanges(startPcs, lines);
    }
    /**
     * Moves start offsets in the half-open range [shiftFrom, shiftTo) by byAmount and leaves the
     * line numbers alone.
     */
    public void
        shiftLines(int shiftFrom, int shiftTo, int byAmount) {
        for (int i = 0; i < startPcs.length; ++i) {
            int pc = startPcs[i];
            if ((pc >= shiftFrom) && (pc < shiftTo)) {
                startPcs[i] = pc + byAmount;
            }
        }
    }
    public void writeLines(int nameIndex, DataOutput output) 
        throws IOException {
        output.writeShort(nameIndex);
        // The attribute length excludes the name and length fields themselves: 2 bytes of count
        // plus 4 per entry, so 3 entries give 14.
        output.writeInt(4 * startPcs.length + 2);
        output.writeShort(startPcs.length);
        for (int i = 0; i < startPcs.length; ++i) {
            output.writeShort(startPcs[i]);
            output.writeShort(lines[i]);
        }
    }
    public int[] lineRange() {
        if (lines.length < 1) {
            return null;
        }
        int lowest = lines[0];
        int highest = lines[0];
        for (int i = 1; i < lines.length; ++i) {
            int n = lines[i];
            if (n > highest) {
                highest = n;
            }
            if (n < lowest) {
                lowest = n;
            }
        }
        return (new int[] { lowest, highest });
    }
}
