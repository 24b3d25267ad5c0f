/*
 * Holds a named entry with a slot number, a descriptor and a code range that is half-open, from
 * startPc up to but not including endPc.
 */
package pritevel.utils.tools.classfile;

public class MemberInfo {
	protected int startPc, endPc, slot;
	protected String Name, descriptor,returnType;
	public MemberInfo(int startPc, int length, String name, String descriptor, int slot) {
		this.startPc = startPc;
		// Example: startPc 4 and length 10 give endPc 14, shown by toString as "[4-14)".
		this.endPc = startPc + length;
		this.slot = slot;
		this.Name = name;
		this.descriptor = descriptor;
		if(this.descriptor!=null) {
			// Stays null when no descriptor is given, and toString then prints "null" as the type.
			this.returnType = (new MethodDescriptor(this.descriptor)).getReturn();
		}
	}
	
	public boolean isComplete() {
		return Name!=null && descriptor!=null;
	}

	public String toString() {
		return slot+": "+returnType+" "+this.Name+"  ["+this.startPc+"-"+endPc+")";
	}
}
