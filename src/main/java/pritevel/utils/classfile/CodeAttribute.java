/*
 * Parses a Code attribute body into max stack, max locals, the code slice, an editable exception
 * table and its sub-attributes, keeping any LocalVariableTable and LineNumberTable in editable
 * form. Edits through shiftCode, insertExceptionEntry, ensureMaxStack and the replace methods
 * change only these fields. writeAttribute must run afterwards to serialize them back into the
 * wrapped Attribute. The contents array from AttributeBase is not touched by those edits.
 */
package pritevel.utils.classfile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CodeAttribute extends AttributeBase {
    protected int maxStack;
    protected int maxLocals;
    protected ByteSlice code;
    protected EditableExceptionEntry[] exceptionTable;
    protected Attribute[] attributes;
    /**
     * Position of each table within attributes, or -1 when absent; writeAttribute matches these
     * positions to emit the edited tables instead of the original bytes.
     */
    protected int lineNumberTableIndex = -1;
    protected int localVariableTableIndex = -1;
    protected LocalVariableTable localVariableTable;
    protected LineNumberTable lineNumberTable;
    protected boolean modified = false;
    public CodeAttribute(Attribute attr) {
        super(attr);
        maxStack = ClassFile.readUnsignedShort(contents, 0);
        maxLocals = ClassFile.readUnsignedShort(contents, 2);
        int codeLength = ClassFile.readInt(contents, 4);
        code = new ByteSlice(contents, 8, codeLength);
        // With a code length of 5 the exception count sits at 13 and entries start at 15; two
        // entries then put the attribute count at 31.
        int exceptionCount = 
                ClassFile.readUnsignedShort(contents, (8 + codeLength));
        int exceptionStart = (10 + codeLength);
        exceptionTable = new EditableExceptionEntry[exceptionCount];
        // each exception table entry is 8 bytes long
        for (int i = 0; i < exceptionCount; ++i) {
            int n = exceptionStart + 8 * i;
            int startPc = ClassFile.readUnsignedShort(contents, n);
            int endPc = ClassFile.readUnsignedShort(contents, (n + 2));
            int handlerPc = ClassFile.readUnsignedShort(contents, (n + 4));
            int type = ClassFile.readUnsignedShort(contents, (n + 6));
            exceptionTable[i] = new EditableExceptionEntry(startPc, endPc, handlerPc, type);
        }
        int attributesStart = (exceptionStart + 8 * exceptionCount);
        int attributeCount = 
                ClassFile.readUnsignedShort(contents, attributesStart);
        attributes = new Attribute[attributeCount];
        int end = ClassFile.parseAttributes(
                A.constantPool, contents, attributes, 
                (attributesStart + 2));
        // parseAttributes returns the offset after the last sub-attribute, so any other value
        // means the declared lengths do not match the body.
        if (end != contents.length) {
            throw new Error("doesn\'t add up.");
        }
        for (int i = 0; i < attributeCount; ++i) {
            String name = attributes[i].getName();
            if (name != null) {
                if (name.equals("LocalVariableTable")) {
                    localVariableTableIndex = i;
                    localVariableTable = 
                        new LocalVariableTable(
                                attributes[i].getContents().toArray());
                } else if (name.equals("LineNumberTable")) {
                    lineNumberTableIndex = i;
                    lineNumberTable = 
                        new LineNumberTable(
                            attributes[i].getContents().toArray());
                }
            }
        }
    }
    /**
     * Reparses from the Attribute the given wrapper holds, not from that wrapper's contents copy.
     */
    public CodeAttribute(AttributeBase attr) {
        this(attr.A);
    }

    public int[][] getLocalVarRanges() {
        if (localVariableTable != null) {
            return localVariableTable.getSlotRanges();
        }
        // Two empty parallel arrays keep the result indexable as slots and name indexes when there
        // is no table.
        return new int[][] { new int[0], new int[0] };
    }
    
    /**
     * Overrides the byte-level rewrite: only the code slice is swapped, and the change reaches the
     * Attribute when writeAttribute runs.
     */
    public void replaceCode(byte[] code) {
        this.code = new ByteSlice(code);
    }
    
    /**
     * Writes the body in class-file order; sub-attributes at the recorded table positions are
     * rebuilt from the edited tables, all others are emitted through their own write.
     */
    public void writeAttribute() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(bytes);
        output.writeShort(maxStack);
        output.writeShort(maxLocals);
        output.writeInt(code.length);
        code.write(output);
        output.writeShort(exceptionTable.length);
        for (int i = 0; i < exceptionTable.length; ++i) {
            exceptionTable[i].write(output);
        }
        output.writeShort(attributes.length);
        for (int i = 0; i < attributes.length; ++i) {
            Attribute attr = attributes[i];
            if (i == localVariableTableIndex) {
                localVariableTable.writeEntries(attr.nameIndex, output);
            } else if (i == lineNumberTableIndex) {
                lineNumberTable.writeLines(attr.nameIndex, output);
            } else {
                attr.write(output);
            }
        }
        output.close();
        A.setContents(new ByteSlice(bytes.toByteArray()));
    }
    public void insertExceptionEntry(int startPc, int endPc, 
            int handlerPc) {
        // Catch type 0 makes a catch-all handler, and appending places it after existing entries,
        // which the JVM searches in order.
        EditableExceptionEntry entry = new EditableExceptionEntry(startPc, endPc, handlerPc, 0);
        EditableExceptionEntry[] newTable = 
                new EditableExceptionEntry[exceptionTable.length + 1];
        System.arraycopy(exceptionTable, 0, newTable, 0, exceptionTable.length);
        newTable[exceptionTable.length] = entry;
        exceptionTable = newTable;
    }
    
    /**
     * Moves only pc-based metadata, not code bytes; begin and end bound the moved region and each
     * table applies its own boundary rules. A zero shift changes nothing and leaves modified
     * unset.
     */
    public void shiftCode(int begin, int end, int shift) {
        if (shift != 0) {
            modified = true;
            if (localVariableTable != null) {
                localVariableTable.shiftEntries(begin, end, shift);
            }
            if (lineNumberTable != null) {
                lineNumberTable.shiftLines(begin, end, shift);
            }
            for (int i = 0; i < exceptionTable.length; ++i) {
                exceptionTable[i].shiftRange(begin, end, shift);
            }
        }
    }
    
    public void ensureMaxStack(int atmost) {
        if (maxStack < atmost) {
            maxStack = atmost;
        }
    }
    
    /**
     * Same as replaceCode; writeAttribute emits the new code.length, so a changed length needs no
     * offset fixing here.
     */
    public void replaceCodeRange(byte[] code) {
        this.code = new ByteSlice(code);
    }
    
    public int[] getLineNumbers() {
        if (lineNumberTable == null) {
            return null;
        }
        return lineNumberTable.lines;
    }
    
    public LineRanges getLineNumberTableObj() {
        if (lineNumberTable == null) {
            return null;
        }
        return lineNumberTable.toLineRanges();
    }
    
    /**
     * Null when the method has no LineNumberTable, like the other line-number getters.
     */
    public int[] getLineNumberStarts() {
        if (lineNumberTable == null) {
            return null;
        }
        return lineNumberTable.lineRange();
    }
    
    /**
     * Reads the code slice, so replaced code shows here before writeAttribute runs.
     */
    public byte[] getCodeBytes() {
        return code.toArray();
    }
}
