/*
 * Lists the descriptors of a class's public constructors and notes whether a public no-argument
 * one exists. A null or abstract class yields an empty list and no default, and so does a class
 * with no public <init>.
 */
package pritevel.utils.classfile;

import java.util.Vector;

import pritevel.utils.tools.classlookup.MemberLookup;
import pritevel.utils.utils.StringUtils;

public class ConstructorInfo {
    
    protected String[] constructorTypes;
	protected boolean hasDefaultCtor;



	public ConstructorInfo(ClassLoaderFunction loader, String qualCls) {
		this(MemberLookup.getClass(loader, qualCls));
	}
	public ConstructorInfo(String qualCls) {
		this(ClassFile.tryLoad(qualCls));
	}

	public ConstructorInfo(ClassInfo cls) {
		constructorTypes = new String[0];
		hasDefaultCtor = false;
		if (cls == null || cls.isAbstract()) return;
		MemberInfo mem;
		MemberInfo[] members = cls.getMethodMembers();
		Vector v = new Vector(members.length);
		for (int i = 0; i < members.length; i++) {
			mem = members[i];
			if (!mem.getName().equals("<init>")) continue;
			if ((mem.getAccessFlags() & ClassFile.ACC_PUBLIC) == 0) continue;	/* public only */
			String s = mem.getType();
			v.addElement(s);
			// ()V is the descriptor of a constructor that takes no arguments.
			if (s.equals("()V")) hasDefaultCtor = true;
		}
		this.constructorTypes = StringUtils.vectorToArray(v);
	}


	public String[] getConstructorTypes() { return constructorTypes; }

    
	public boolean hasDefault() { return hasDefaultCtor; }
	/**
	 * Loads and scans the class anew on each call.
	 */
	public static boolean hasDefaultConstructor(String qualCls) {
		return (new ConstructorInfo(qualCls)).hasDefault();
	}
}
