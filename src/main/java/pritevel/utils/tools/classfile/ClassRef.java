/*
 * Holds a class name converted from slash form to dots, so "a/B" and "a.B" give equal refs; equals
 * and hashCode use only that name.
 */
package pritevel.utils.tools.classfile;

public class ClassRef
{
	protected String Name;
	public ClassRef(String name)
	{
		this.Name=name.replace('/','.');
	}
	 public boolean equals(Object obj)
	 {
		 if(obj instanceof ClassRef)
		 {
			 return ((ClassRef)obj).Name.equals(this.Name);
		 }
		 return false;
	 }
	public String getName()
	{
		return this.Name;
	}
	 public int hashCode()
	 {
		 return this.Name.hashCode() ^ 0x30e88abb;
	 }
	 public String toString()
	 {
		 return "class ".concat(this.Name);
	 }
}
