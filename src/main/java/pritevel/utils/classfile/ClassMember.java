/*
 * Represents one field or method entry of a class file: its access flags, the constant pool
 * indices of its name and descriptor, and its attribute list. The name, the descriptor and the
 * exception class names are resolved lazily through the shared pool factory, and any resolution
 * failure is rethrown as an Error. The descriptor decides whether the member is treated as a
 * method or a field, both when building a reference and when building a reflection-style member.
 * write emits the fields back in class file order.
 */
package pritevel.utils.classfile;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import pritevel.utils.base.LineConstants;
import pritevel.utils.base.StringTransformer;
import pritevel.utils.classloader.ObjectFactory;
import pritevel.utils.reflect3.Field2;
import pritevel.utils.reflect3.NameUtils;
import pritevel.utils.reflect3.ObjectMember;
import pritevel.utils.tools.classfile.ClassRef;
import pritevel.utils.tools.classfile.FieldInfo;
import pritevel.utils.tools.classfile.MemberReference;
import pritevel.utils.tools.classfile.MethodDescriptor;
import pritevel.utils.tools.classfile.MethodSignature;
import pritevel.utils.tools.classfile.NameAndType;
import pritevel.utils.utils.StringUtils;

public class ClassMember implements MemberInfo, StringTransformer {
	
    public final ObjectFactory constantPool;

    /**
     * Not final, unlike the indices, so setAccessFlags can change it before write serializes it.
     */
    public int accessFlags;

    public final int nameIndex;

    public final int descriptorIndex;

    public final Attribute[] attributes;


	public ClassMember(ObjectFactory pool, int access, int name, int descriptor,
		    Attribute[] attrs) {
		this.constantPool = pool;
		this.accessFlags = access;
		this.nameIndex = name;
		this.descriptorIndex = descriptor;
		this.attributes = attrs;
    }

    /**
     * Uses only the first attribute named Exceptions. Its body is a u2 count followed by that many
     * u2 class indices, so entry j sits at byte offset 2 + 2*j. Zero indices are skipped. Returns
     * an empty array when no such attribute exists.
     */
    public String[] getExceptions() {
      for (int i = 0; i < this.attributes.length; i++) {
		if (!"Exceptions".equals(this.attributes[i].getName()))
		    continue;
		ByteSlice contents = this.attributes[i].getContents();
		Vector vector = new Vector();
		int n = contents.getUnsignedShort(0);
		for (int j = 0; j < n; j++) {
			int index = contents.getUnsignedShort(2 + 2 * j);
			if (index == 0)
			    continue;
			try {
				ClassRef c = (ClassRef)this.constantPool.produce(index);
				vector.addElement(c.getName());
			} catch (Exception e) {
			    throw new Error(e.toString());
			}
		}
		return StringUtils.vectorToArray(vector);
      }
      return new String[0];
    }

	/* cache for getName() */
	protected String cachedName = null;
    /**
     * The first resolved name is kept and reused, which holds because nameIndex is final.
     */
    public String getName() {
		if (cachedName != null) return cachedName;
		try {
		    cachedName = (String) this.constantPool.produce(this.nameIndex);
		    return cachedName;
		} catch (Exception e) {
		    throw new Error(e.toString());
		}
    }


    public String getType() {
		try {
		    return (String) this.constantPool.produce(this.descriptorIndex);
		} catch (Exception e) {
		    throw new Error(e.toString());
		}
    }


    protected String getModifiers() {
	String access;
	// Masks to the three visibility bits only, then drops the trailing space that
	// accessFlagsToString leaves. For example, flags 0x9 give 1 and so "public", while flags with
	// none of those bits give an empty string.
	access = accessFlagsToString(this.accessFlags & 7);
	if (access.length() > 0)
	    access = access.substring(0, access.length() - 1);
	return access;
    }

    public void setAccessFlags(int f) {
	this.accessFlags = f;
    }
    public int getAccessFlags(){return accessFlags;}

    /**
     * Builds one debug line: the indent, ": ", the descriptor, two spaces and the name, plus a
     * marker when a Code attribute exists, ended by the line separator.
     */
    public String transform(String indent) {
	boolean hasCode = getCodeAttribute() != null;
	return
	    new StringBuffer().append(indent).append(": ")
	    .append(getType()).append("  ").append(getName())
	    .append(hasCode ? "  has code!" : "")
	    .append(LineConstants.LINE_SEPARATOR).toString();
    }


    public MemberReference createMemberReference(ClassRef cls) {
		String name = getName();
		String type = getType();
		// A '(' anywhere marks a method descriptor, since field descriptors never contain one.
		boolean isMethod = type.indexOf('(') > -1;
		NameAndType nt = new NameAndType(name, type);
		if (isMethod) return new MethodSignature(cls, nt);
		return new FieldInfo(cls, nt);
    }

    public ObjectMember parseMember(String clsName) {
		String name = getName();
		if (name.equals("<clinit>")) return null;	/* ignore static initializers */
		String[] cn = NameUtils.split(clsName);
		String type = getType();
		MethodDescriptor rd = new MethodDescriptor(type);
		String returnType = rd.getReturn();
		boolean isStatic = isStatic();
		try {
	
		// Constructors are reported under the second part of the split class name, flagged static
		// and given that name as their return type. Parameter names come from MethodImpl over this
		// member.
		if (type.charAt(0) == '(') {
			if (name.equals("<init>")) {
			    name = cn[1];
			    isStatic = true;
			    returnType = name;
			}
			String[] types = rd.getParamTypes();
			String[] names = (new MethodImpl(this)).getParameterNamesList();
			
			return new pritevel.utils.reflect3.MethodSignature(cn[0], cn[1], name, getModifiers(), isStatic, returnType, types, names, getExceptions(), isSynchronized(), isNative(), isAbstract(), isFinal());
		}
		return new Field2(cn[0], cn[1], name, getModifiers(), isStatic, returnType, isFinal());
	
		} catch(Exception e) {
	
			 throw new Error(e.toString());
		}
    }

    public boolean isAbstract() {
	return (this.accessFlags & 0x400) != 0;
    }

    public boolean isFinal() {
	return (this.accessFlags & 0x10) != 0;
    }

    public boolean isNative() {
	return (this.accessFlags & 0x100) != 0;
    }

    public boolean isProtected() {
	return (this.accessFlags & 0x4) != 0;
    }

    public boolean isPublic() {
	return (this.accessFlags & 0x1) != 0;
    }

    public boolean isStatic() {
	return (this.accessFlags & 0x8) != 0;
    }

    public boolean isSynchronized() {
	return (this.accessFlags & 0x20) != 0;
    }

    /**
     * Appends each set flag as a lowercase keyword followed by one space, in bit order, so 0x19
     * gives "public static final ".
     */
    public static String accessFlagsToString(int acc) {
	StringBuffer buf = new StringBuffer();
	if ((acc & 1) != 0)
	    buf.append("public ");
	if ((acc & 2) != 0)
	    buf.append("private ");
	if ((acc & 4) != 0)
	    buf.append("protected ");
	if ((acc & 8) != 0)
	    buf.append("static ");
	if ((acc & 0x10) != 0)
	    buf.append("final ");
	if ((acc & 0x20) != 0)
	    buf.append("synchronized ");
	if ((acc & 0x40) != 0)
	    buf.append("volatile ");
	if ((acc & 0x80) != 0)
	    buf.append("transient ");
	if ((acc & 0x100) != 0)
	    buf.append("native ");
	if ((acc & 0x200) != 0)
	    buf.append("interface ");
	if ((acc & 0x400) != 0)
	    buf.append("abstract ");
	return buf.toString();
    }


    /**
     * Returns the first attribute named Code, or null; transform uses this to tell whether a
     * member has a body.
     */
    public Attribute getCodeAttribute() {
      for (int i = 0; i < this.attributes.length; i++) {
		if ("Code".equals(this.attributes[i].getName()))
		    return this.attributes[i];
      }
      return null;
    }

    /**
     * Order follows the class file member layout: access flags, name index, descriptor index,
     * attribute count, then each attribute, with the counts and indices written as 16-bit values.
     */
    public void write(DataOutput out) throws IOException {
		out.writeShort(this.accessFlags);
		out.writeShort(this.nameIndex);
		out.writeShort(this.descriptorIndex);
		out.writeShort(this.attributes.length);
		for (int i = 0; i < this.attributes.length; i++)
		    this.attributes[i].write(out);
    }

}
