/*
 * Answers method queries for a ClassMember, parsing its Code attribute once in the constructor
 * when present. Without one, code getters return null or 0 and exception entries an empty array.
 * Parameter types come from the descriptor and argument slots from those types. Parameter names
 * come from pc-0 LocalVariableTable entries looked up in the member's constant pool, and each
 * result is cached after the first call.
 */
package pritevel.utils.classfile;

import pritevel.utils.classloader.ObjectFactory;
import pritevel.utils.intcollections.IntArrays;
import pritevel.utils.tools.classfile.ExceptionEntry;
import pritevel.utils.tools.classfile.MethodDescriptor;
import pritevel.utils.tools.classfile.MethodInfo;

/**
 * Method view over a ClassMember; derived arrays are computed on first request and then cached.
 */
public class MethodImpl implements MethodInfo {

    protected ClassMember MS;
    protected CodeAttribute codeAttr = null;
    protected String[] paramTypes = null;
    protected String[] paramNames = null;
    protected int[] slotIndexes = null;
    public MethodImpl(ClassMember owner){
        MS = owner;
        Attribute a = MS.getCodeAttribute();
        if (a != null) {
            codeAttr = new CodeAttribute(a);
        }
    }
    public byte[] getCode() {
        return ((codeAttr == null)? null: codeAttr.getCodeBytes());
    }
    public int getMaxStack() {
        return ((codeAttr == null)? 0: codeAttr.maxStack);
    }
    /**
     * Slot 0 is the receiver for instance methods, so an instance method (int, long, String) gives
     * [0, 1, 2, 4].
     */
    public int[] getArgSlots() {
        if (slotIndexes == null) {
            String[] args = getParameterTypes();
            boolean isStatic = isStatic();
            int initialOffset = isStatic? 0: 1;
            int[] result = new int[args.length + initialOffset];
            if (!isStatic) {
                result[0] = 0;
            }
            int slot = initialOffset;
            for (int i = 0; i < args.length; ++i) {
                result[(initialOffset + i)] = slot;
                // long and double take two local variable slots
                boolean isDword = 
                    (args[i].equals("long")) 
                    || (args[i].equals("double"));
                slot += isDword? 2: 1;
            }
            slotIndexes = result;
        }
        return slotIndexes;
    }
    public LineRanges getLineNumberTable() {
        return ((codeAttr == null)? null: codeAttr.getLineNumberTableObj());
    }
    public MemberInfo getMember() {
        return MS;
    }
    public int getMaxLocals() {
        return ((codeAttr == null)? 0: codeAttr.maxLocals);
    }
    public boolean isStatic() {
        return MS.isStatic();
    }
    /**
     * Starts from the defaults arg0, arg1 and so on, and overwrites each one whose slot has a
     * named pc-0 local variable.
     */
    public String[] getParameterNamesList() {
        if (paramNames == null) {
            int[] args = getArgSlots();
            if (!isStatic()) {
                // Drops the receiver slot so array positions line up with parameters.
                args = IntArrays.copyRange(args, 1, args.length);
            }
            if (args.length == 0) {
                paramNames = new String[0];
            } else {
                String[] result = new String[args.length];
                for (int i = 0; i < result.length; ++i) {
                    result[i] = (new StringBuffer("arg")).append(i).toString();
                }
                if (codeAttr == null) {
                    paramNames = result;
                } else {
                    // Maps a slot back to its parameter position: for an instance (int, long) the
                    // slots [1, 2] give an array of length 3 with slot 1 to 0 and slot 2 to 1.
                    int[] argSlotsReversed = 
                        new int[(args[(args.length - 1)] + 1)];
                    for (int i = 0; i < args.length; ++i) {
                        argSlotsReversed[args[i]] = i;
                    }
                    int[][] localVarInfo = codeAttr.getLocalVarRanges();
                    int[] slots = localVarInfo[0];
                    int[] nameIndex = localVarInfo[1];
                    ObjectFactory cp = MS.constantPool;
                    for (int i = 0; i < slots.length; ++i) {
                        // A slot past the last parameter, a null name or a failed lookup throws
                        // here and is swallowed, leaving the default name.
                        try {
                            String name = (String) cp.produce(nameIndex[i]);
                            if (!name.equals("this")) {
                                result[argSlotsReversed[slots[i]]] = name;
                            }
                        } catch (Exception e) {
                            
                        }
                    }
                    paramNames = result;
                }
            }
        }
        return paramNames;
    }
    /**
     * Parsed from the method descriptor once and cached in paramTypes.
     */
    public String[] getParameterTypes() {
        if (paramTypes == null) {
            MethodDescriptor d = new MethodDescriptor(MS.getType());
            paramTypes = d.getParamTypes();
        }
        return paramTypes;
    }
    /**
     * Returns the code attribute's own array, so edits made to its entries show through.
     */
    public ExceptionEntry[] getExceptionEntries() {
        return (codeAttr == null)? 
                new pritevel.utils.tools.classfile.ExceptionEntry[0]
                : codeAttr.exceptionTable;
    }

}
