/*
 * Reads a method's Code attribute from class-file bytes and keeps what it holds: stack and local
 * limits, the bytecode when the static loadCode flag is set, the exception table, the line-number
 * table with its smallest and largest line, and the local-variable table. readAttributes hands
 * each Code or Exceptions attribute to its parser through a stream over that attribute's bytes
 * alone. readCode then walks the nested attributes, and readLocalVariableTable uses the parameter
 * types to turn local-variable names into argument names. The getters return the stored arrays
 * themselves.
 */
package pritevel.utils.tools.classfile;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import pritevel.utils.intcollections.IntPair;
import pritevel.utils.classfile.MemberInfo;
import pritevel.utils.classfile.LineRanges;

/**
* This class extends a regular method so that it can also provide the
* code of the method as well as its signature.
 **/
public class CodeMethod extends Method implements MethodInfo {
    private static int uniqueCounter=0;

    protected LocalVariable[] localVars = null;
    protected ExceptionEntry[] exceptionTable;

    protected byte[] code;
    public static Object LOCK = new Object();
    /**
     * When false, readCode skips the bytecode, code stays null and hasCode returns false; the flag
     * is checked while parsing, so it must be set before a method is read.
     */
    public static boolean loadCode=false;

    /**
     * Pairs of (bytecode offset, source line), in the order the LineNumberTable lists them.
     */
    protected IntPair[] lineNumberTable;
    protected int minLine;
    protected int maxLine;
    protected int maxStack;
    protected int maxLocals;
    protected String[] argNames;

    public CodeMethod(DataInputStream inf,
		      ConstantPoolReader cpcp, String className)
    throws IOException {
        super(inf, cpcp, className);
    }

    public byte[] getCode() {
       return code;
    }

    public IntPair[] getLineNumbers() { 
       return lineNumberTable;
    }

    public int getMaxStack() {
       return maxStack;
    }

    /**
     * Fallback names by position: nargs 3 gives arg0, arg1, arg2, and nargs 0 gives an empty
     * array.
     */
    public static String[] makeArgNames(int nargs) {
        String[] arr = new String[nargs];
        for (int i=0; i<nargs; i++)
            arr[i] = "arg"+i;
        return arr;
    }

    public LineRanges getLineNumberTable() {
        return new LineRanges(lineNumberTable);
    }
    public LocalVariable[] getLocalVariableTable2() {
        return localVars;
    }

    public MemberInfo getMember() {
        return this;
    }

    protected void readCode(DataInputStream inf) throws IOException {
        maxStack = inf.readUnsignedShort();
        maxLocals = inf.readUnsignedShort();
        // After the two unsigned-short limits, the bytecode length is a four-byte int.
        int len = inf.readInt();
        if (loadCode) {
            code = new byte[len];
            inf.readFully(code);
        } else {
            inf.skipBytes(len);
        }
        int nextra = inf.readUnsignedShort();
        exceptionTable = new ExceptionEntry[nextra];
        for (int k=0; k<nextra; k++) {
            int start  = inf.readUnsignedShort();
            int end    = inf.readUnsignedShort();
            int handle = inf.readUnsignedShort();
            int index  = inf.readUnsignedShort();
            exceptionTable[k] = new ExceptionEntry(start, end, handle, index);
        }
        int allAttr = inf.readUnsignedShort();
        for (int i=0; i<allAttr; i++) {
            int nameInd = inf.readUnsignedShort();
            len    = inf.readInt();
            String name = constantPool.getString(nameInd);
            if (name.equals("LocalVariableTable")) {
               readLocalVariableTable(inf);
           } else {
              // Any other nested attribute is skipped by its declared length, so the next
              // attribute header is read in step.
              if (name.equals("LineNumberTable")) {
                  int alen = inf.readUnsignedShort();
                  lineNumberTable = new IntPair[alen];
                  // 70000 lies above any unsigned-short value, so the first entry always lowers
                  // it; a table with no entries leaves minLine 70000 and maxLine 0.
                  int min = 70000;
                  int max = 0;
                  for (int k=0; k<alen; k++) {
                     int key = inf.readUnsignedShort();
                     int value = inf.readUnsignedShort();
                     if (value<min) min = value;
                     if (value>max) max = value;
                     lineNumberTable[k]= new IntPair(key, value);
                  }
                  minLine = min;
                  maxLine = max;
              } else 
                  for (int k=0; k<len; k++) inf.readByte();
           }
        }
    }

    public int getMaxLocals() {
       return maxLocals;
    }

    protected void readAttributes(DataInputStream inf, int allAttr)
    throws IOException {
        for (int i=0; i<allAttr; i++) {
            int nameIndex = inf.readUnsignedShort();
            int len = inf.readInt();
            String sname = constantPool.getString(nameIndex);
            // Copying the whole body first means that an attribute this class ignores, or a parser
            // that reads fewer than len bytes, cannot leave the outer stream in the middle of an
            // attribute.
            byte[] cont = new byte[len];
            inf.readFully(cont);
            if (sname.equals("Exceptions")) {
                 DataInputStream dis = new DataInputStream(new ByteArrayInputStream(cont));
                 readExceptions(dis);
            } else
            if (sname.equals("Code")) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(cont));
                readCode(dis);
	    }
        }
    }

    public boolean hasCode() {
        return code!=null;
    }

    protected void readLocalVariableTable(DataInputStream inf) 
    throws IOException {
        int nlocals = inf.readUnsignedShort();
        String[] targs = methodDesc.getParamTypes();
        // Names are created once per method, so a later table only overwrites entries. They are
        // made even when the table is empty, but localVars then stays null.
        if (argNames==null)
            argNames = makeArgNames(targs.length);
        if (nlocals==0) return;
        // maps a local variable slot to its argument position; long and double take two slots
        int[] argIndex = new int[1+2*targs.length];
        // Slot 0 holds this in an instance method. For example, an instance method taking (long,
        // int) maps slot 1 to argument 0 and slot 3 to argument 1, because the long also fills
        // slot 2.
        int k0 = isStatic()? 0: 1;
        for (int ind = 0; ind<targs.length; ind++) {
            argIndex[k0] = ind;
            String tg = targs[ind];
            k0++;
            if (tg.equals("double") || tg.equals("long")) k0++;
        }
        localVars = new LocalVariable[nlocals];

        for (int k=0; k<nlocals; k++) {
            int start = inf.readUnsignedShort();
            int length= inf.readUnsignedShort();
            int ind1 = inf.readUnsignedShort();
            String name = ind1>0? constantPool.getString(ind1): null;
            int ind2 = inf.readUnsignedShort();
            String type = ind2>0? constantPool.getString(ind2): null;
            boolean noType = !(ind1>=1 && ind2>=1);
            int index = inf.readUnsignedShort();
            localVars[k] = new LocalVariable(start, length, name, type, index);
            // Only an entry that is live from offset 0 and has nonzero name and descriptor indices
            // renames a parameter. Its slot number selects the argument through argIndex.
            if (!noType && !name.equals("this") && (start==0)) 
                argNames[argIndex[index]] = name;
        }
    }

    public int getMinLine() {
        return minLine;
    }

    static String nextUniqueName() {
      // The counter is shared by all instances, and the first call returns the suffix 1.
      uniqueCounter++;
      return "_ms_sux_"+uniqueCounter;
    }

    public String[] getArgNames() {
        return argNames;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public String[] getParameterTypes() {
        return methodDesc.getParamTypes();
    }

    public ExceptionEntry[] getExceptionEntries() {
       return exceptionTable;
    }

}
