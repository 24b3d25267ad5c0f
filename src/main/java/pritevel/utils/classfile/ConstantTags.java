package pritevel.utils.classfile;

/**
 * Constant pool tag values of the class file format.
 */
public interface ConstantTags {
    static final byte CLASS = 7;
    static final byte FIELDREF = 9;
    static final byte METHODREF = 10;
    static final byte INTERFACE_METHODREF = 11;
    static final byte STRING = 8;
    static final byte INTEGER = 3;
    static final byte FLOAT = 4;
    static final byte LONG = 5;
    static final byte DOUBLE = 6;
    static final byte NAME_AND_TYPE = 12;
    
    static final byte UTF8 = 1;
    // entry size in bytes per tag, -1 for variable length
    static final int[] ENTRY_SIZES = initEntrySizes();
    /**
     * Indexed by tag, so there are 21 slots; sizes include the tag byte, so INTEGER is 1 + 4 and
     * CLASS is 1 + 2. Unlisted tags stay 0.
     */
    static int[] initEntrySizes() {
        final int[] result = new int[21];
        // UTF8 length comes from a u2 after the tag.
        result[UTF8] = -1;
        result[INTEGER] = 5;
        result[FLOAT] = 5;
        result[LONG] = 9;
        result[DOUBLE] = 9;
        result[CLASS] = 3;
        result[STRING] = 3;
        result[FIELDREF] = 5;
        result[METHODREF] = 5;
        result[INTERFACE_METHODREF] = 5;
        result[NAME_AND_TYPE] = 5;
        // Java 7+ entries, read past: MethodHandle 15, MethodType 16, Dynamic 17,
        // InvokeDynamic 18, Module 19, Package 20
        result[15] = 4;
        result[16] = 3;
        result[17] = 5;
        result[18] = 5;
        result[19] = 3;
        result[20] = 3;
        return result;
    }
}
