package pritevel.utils.classfile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import pritevel.utils.collections.Triple;

public class ConstantPoolBuilder implements ConstantTags {

    private int nextIndex;

    private Hashtable entryIndex = new Hashtable();

    private Vector entryList = new Vector();

    private Hashtable refCache = new Hashtable();

    // next = length of constant pool
    public ConstantPoolBuilder(int next) {
        // With next 0, a null placeholder fills slot 0 so indexes start at 1. Otherwise numbering
        // continues after an existing pool of that length.
        nextIndex = next;
        if (nextIndex == 0) { // it's a new pool
            nextIndex = 1;
            entryList.addElement(null);
        }
    }

    private int add(byte[] contents) {
            return add(contents, false);
    }

    // adds all new entries at the end of the builder
    // if entry is found in builder, then return it's index
    // doubleSize means it uses 2 entries, (longs and doubles)
    private synchronized int add(byte[] contents, boolean doubleSize) {
        ConstantEntry et = new ConstantEntry(new ByteSlice(contents));
        // Entries are looked up by content, so identical contents share one index. A repeated long
        // or double gets no second padding slot.
        Integer index = (Integer) entryIndex.get(et);
        if (index != null) return index.intValue();

        int anIndex = nextIndex; // constant pool indexes start at 1
        ++nextIndex;
        entryList.addElement(et);
        if (doubleSize) {
            entryList.addElement(null); // pad the constant pool entry
            ++nextIndex; // pad the constant pool index
        }
        entryIndex.put(et, new Integer(anIndex));
        return anIndex;
    }

    public int addMethod(String classname, String methodName, String methodType) {
        // Cache the methodRef
        Triple pfn = new Triple(classname, methodName, methodType);
        // refCache holds both Triple and String keys in one table.
        Integer index = (Integer) refCache.get(pfn);
        if (index != null) return index.intValue();

        int classnameIndex = addUtf8(classname);
        int methodNameIndex = addUtf8(methodName);
        int methodTypeIndex = addUtf8(methodType);
        // Each part goes through add(), so names, types and classes already present are reused.
        int result = addMethodRef(addClass(classnameIndex), addNameAndType(methodNameIndex, methodTypeIndex));
        // Cache the methodRef
        refCache.put(pfn, new Integer(result));
        return result;
    }

    // version of addString that does not cache results
    public int addString(int index) {
        // Tag 8 is a String constant. The index is split big-endian, e.g. 300 gives 0x01, 0x2C.
        return add(new byte[] {STRING, highByte(index), lowByte(index)});
    }

    // returns index of string in constant pool, returns same index if string already present
    public int addString(String value) {
        // Cache the String
        Integer index = (Integer) refCache.get(value);
        if (index != null) return index.intValue();

        int result = addString(addUtf8(value));
        // Cache the string
        refCache.put(value, new Integer(result));
        return result;
    }

    private int addClass(int classnameIndex) {
        return add(new byte[] {CLASS, highByte(classnameIndex), lowByte(classnameIndex)});
    }

    public static byte highByte(int i) {
        // Indexes above 65535 lose their high bits.
        return (byte) ((i >>> 8) & 0xff);
    }

    public int addNameAndType(int nameIndex, int descriptorIndex) {
        return add(new byte[] {NAME_AND_TYPE, highByte(nameIndex), lowByte(nameIndex), highByte(descriptorIndex),
                lowByte(descriptorIndex)});
    }

    // encodes a Utf8 constant pool entry: tag byte followed by the writeUTF form
    public static byte[] encodeUtf8(String contents) {
        ByteArrayOutputStream bafos = new ByteArrayOutputStream();
        // Tag 1 precedes the two-byte length and modified UTF-8 from writeUTF. This is the
        // length-prefixed layout ConstantPool parses.
        bafos.write(UTF8); // makes this look like a byte array for a constant pool entry
        DataOutputStream daos = new DataOutputStream(bafos);
        try {
            daos.writeUTF(contents);
            daos.close();
        } catch (IOException ioe) { // should never occur
            // This is also reached when the encoding exceeds 65535 bytes, which writeUTF rejects.
            throw new Error(ioe.toString());
        }
        return bafos.toByteArray();
    }

    public int addMethodRef(int classnameIndex, int nameAndTypeIndex) {
        return add(new byte[] {METHODREF, highByte(classnameIndex), lowByte(classnameIndex), highByte(nameAndTypeIndex),
                lowByte(nameAndTypeIndex)});
    }

    public int addUtf8(String contents) {
        return add(encodeUtf8(contents));
    }

    public void applyTo(ConstantPool cp) {
        // This includes the slot 0 placeholder and the padding nulls. Positions match indexes only
        // when the target pool's length equals the builder's starting next.
        ConstantEntry[] appendedEntries = new ConstantEntry[entryList.size()];
        entryList.copyInto(appendedEntries);
        cp.appendEntries(appendedEntries);
    }

    public static byte lowByte(int i) {
        return (byte) (i & 0xFF);
    }

}
