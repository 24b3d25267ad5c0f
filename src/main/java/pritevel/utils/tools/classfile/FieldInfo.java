/*
 * Describes a field reference by its owning class and name-and-type, with a readable label that is
 * built once and cached.
 */
package pritevel.utils.tools.classfile;

public class FieldInfo extends MemberReference {
	protected String cachedDescription;
	
	
	public FieldInfo(ClassRef owner,NameAndType nameAndType) {
		super(owner, nameAndType);
	}
	
	public String getKindName() {
		if(this.cachedDescription != null) {
			return this.cachedDescription;
		} else {
			// The field's descriptor is passed through MethodDescriptor and its return part is
			// taken as the field type.
			String t = (new MethodDescriptor(nameAndType.getType())).getReturn();
			String n = nameAndType.getName();
			String m = owner.getName();
			String desc = t+" "+m+"."+n;
			this.cachedDescription = desc;
			return desc;
		}
	}
	
	 
	
	/**
	 * returns a key for this field within JVM format
	 */
	public String getFullName() {
		return owner.getName().replace('.','/')+"."+nameAndType.getName()+ "(#)" +nameAndType.getType();
	}
	
	
	
	
	
	public String toString() {return "field: "+this.owner+" "+this.nameAndType;}
}
