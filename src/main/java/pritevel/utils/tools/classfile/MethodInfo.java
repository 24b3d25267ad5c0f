package pritevel.utils.tools.classfile;

import pritevel.utils.bytecode.LineNumberTable;
import pritevel.utils.bytecode.LocalVariableTable;

/**
 * Code-attribute data and signature details of one method read from a class file.
 */
public interface MethodInfo {
	public byte[] getCode();
	public int getMaxStack();
	public int[] getExceptionIndexes();
	public LocalVariableTable getLocalVariableTable();
	public LineNumberTable getLineNumberTable();
	public int getMaxLocals();
	public boolean isStatic();
	public String[] getExceptionTypes();
	public String[] getParameterTypes();
	public ExceptionEntry[] getAttributes();
}
