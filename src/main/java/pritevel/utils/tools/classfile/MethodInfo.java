/*
 * Declares read access to a method's bytecode, stack and local limits, static flag, parameter
 * types and member data.
 */
package pritevel.utils.tools.classfile;

import pritevel.utils.classfile.MemberInfo;

public interface MethodInfo {
	public byte[] getCode();
	public int getMaxStack();
	/**
	 * Returns the MemberInfo imported from pritevel.utils.classfile, not the class of the same
	 * name in this package.
	 */
	public MemberInfo getMember();
	public int getMaxLocals();
	public boolean isStatic();
	public String[] getParameterTypes();
}
