/*
 * Holds a LocalVariableTable attribute as parallel arrays, one index per entry. It is parsed from
 * the body (a 2-byte count, then 10-byte entries) and written back with a fresh header.
 * CodeAttribute shifts its pcs when code moves and reads the pc-0 slots to name method parameters.
 */
package pritevel.utils.classfile;

import java.io.DataOutput;
import java.io.IOException;

import pritevel.utils.intcollections.IntVector;

class LocalVariableTable {
    protected int[] startPcs;
    protected int[] len;
    protected int[] slots;
    protected int[] types;
    protected int[] names;
    public LocalVariableTable(byte[] bytes) {
        int length = ClassFile.readUnsignedShort(bytes, 0);
        startPcs = new int[length];
        len = new int[length];
        slots = new int[length];
        types = new int[length];
        names = new int[length];
        for (int i = 0; i < length; ++i) {
            int offset = 2 + 10 * i;
            startPcs[i] = ClassFile.readUnsignedShort(bytes, offset);
            len[i] = ClassFile.readUnsignedShort(bytes, (offset + 2));
            slots[i] = ClassFile.readUnsignedShort(bytes, (offset + 4));
            types[i] = ClassFile.readUnsignedShort(bytes, (offset + 6));
            names[i] = ClassFile.readUnsignedShort(bytes, (offset + 8));
        }
    }
    /**
     * Entries starting in [atMost, atLeast) move by byAmount, while an entry starting earlier that
     * runs past atMost grows instead. With 10, 20 and 4, start 12 becomes 16, and start 5 with
     * length 8 gets length 12.
     */
    public void
    shiftEntries(int atMost, int atLeast, int byAmount) {
        for (int i = 0; i < startPcs.length; ++i) {
            int pc = startPcs[i];
            if ((pc >= atMost) && (pc < atLeast)) {
                startPcs[i] = pc + byAmount;
            } else if ((pc < atMost) && (pc + len[i] > atMost)) {
                len[i] = len[i] + byAmount;
            }
        }
    }
    public void writeEntries(int nameIndex, DataOutput output) 
        throws IOException {
        output.writeShort(nameIndex);
        // Attribute length counts the 2-byte count plus 10 bytes per entry, so three entries give
        // 32.
        output.writeInt(10 * startPcs.length + 2);
        output.writeShort(startPcs.length);
        for (int i = 0; i < startPcs.length; ++i) {
            output.writeShort(startPcs[i]);
            output.writeShort(len[i]);
            output.writeShort(slots[i]);
            output.writeShort(types[i]);
            output.writeShort(names[i]);
        }
    }
    /**
     * Keeps only entries live from pc 0 with a nonzero slot and type index, returning slots and
     * name indexes as two parallel arrays.
     */
    public int[][] getSlotRanges() {
        int length = slots.length;
        IntVector slotList = new IntVector(length);
        IntVector nameList = new IntVector(length);
        for (int i = 0; i < length; ++i) {
            if (startPcs[i] == 0) {
                if ((slots[i] > 0) && (types[i] > 0)) {
                    slotList.addElement(slots[i]);
                    nameList.addElement(names[i]);
                }
            }
        }
        return (new int[][] { slotList.toArray(), nameList.toArray() });
    }
}
