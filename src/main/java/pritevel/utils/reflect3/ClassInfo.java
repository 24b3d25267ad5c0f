package pritevel.utils.reflect3;

import java.util.Vector;

/**
 * Reflection data for a class.
 *
 * @see MethodSignature
 */
public class ClassInfo implements ErrorCodes {
	/**
	 * These values select which members toSource(int) keeps.
	 */
	public static final int MODE_ALL = 0;
	public static final int MODE_NON_PRIVATE = 1;
	public static final int MODE_PUBLIC = 2;
	protected ObjectMember[] members;

	protected boolean publicFlag;
	protected boolean interfaceFlag;
	protected boolean abstractFlag;
	protected boolean finalFlag;
	protected String Package;

	protected String Class;

	protected String superName;

	protected String interfaceNames[];

	/**
	 * Constructor. No superclass information included.
	 *
	 * @param packageName The package name.
	 * @param className The short name.
	 * @param publicFlag Whether the class is public.
	 * @param interfaceFlag Whether the class is an interface.
	 * @param abstractFlag Whether the class is abstract.
	 * @param finalFlag Whether the class is final.
	 * @param members The internal members of the class.
	 */
	public ClassInfo(
		String packageName,
		String className,
		boolean publicFlag,
		boolean interfaceFlag,
		boolean abstractFlag,
		boolean finalFlag,
		ObjectMember[] members) {
		// Without superclass information, superName and interfaceNames stay null.
		this(packageName, className, publicFlag, interfaceFlag, abstractFlag, finalFlag, members, null);
	}

	/**
	 * Constructor.
	 *
	 * @param packageName The package name.
	 * @param className The short name.
	 * @param publicFlag Whether the class is public.
	 * @param interfaceFlag Whether the class is an interface.
	 * @param abstractFlag Whether the class is abstract.
	 * @param finalFlag Whether the class is final.
	 * @param members The internal members of the class.
	 * @param score Superclass reflection information.
	 */
	public ClassInfo(
		String packageName,
		String className,
		boolean publicFlag,
		boolean interfaceFlag,
		boolean abstractFlag,
		boolean finalFlag,
		ObjectMember[] members,
		ClassInfo2 score) {
		this.Package = packageName;
		this.Class = className;
		this.publicFlag = publicFlag;
		this.interfaceFlag = interfaceFlag;
		this.abstractFlag = abstractFlag;
		this.finalFlag = finalFlag;
		this.members = members;

		// With no score, toSource omits extends and implements, and interfaces() returns null.
		if (score != null) {
			this.superName = score.getSuperclassName();
			this.interfaceNames = score.getInterfaceNames();
		}

	}

    public ClassInfo(String formatted, boolean publicFlag, boolean interfaceFlag, boolean abstractFlag, boolean finalFlag, ObjectMember[] members, String sname, String[] interfaces ){
      // Index 0 of the split result becomes the package and index 1 the short name.
      String us[] = NameUtils.split(formatted);
      this.Package = us[0];
      this.Class = us[1];
      this.publicFlag = publicFlag;
      this.interfaceFlag = interfaceFlag;
      this.abstractFlag = abstractFlag;
      this.finalFlag = finalFlag;
      this.members = members;
      this.superName = sname;
      this.interfaceNames = interfaces;
    }

	/**
	 * Reorders the methods.
	 *
	 * @param methods The methods to sort.
	 * @return Sorted array of methods.
	 */
	public static MethodSignature[] Sort(MethodSignature[] methods) {
		MethodSignature[] returnValue;
		// The cast succeeds only if the sorter returns an array whose runtime type is
		// MethodSignature[].
		returnValue = (MethodSignature[]) pritevel.utils.order.MergeSorter.sort(pritevel.utils.reflect3.MemberOrder.it, methods);
		return returnValue;
	}

	/**
	 * Gets the short name of the class.
	 *
	 * @return The class name.
	 */
	public String className() {
		return Class;
	}

	/**
	 * Gets the first method value for the class.
	 *
	 * @return The first value greater than -37, or -37 if there is none.
	 */
	public int getMainMethodCode() {
		// The scan runs in member order, not sorted order. Non-method members and values of -37 or
		// lower are skipped, and an empty member array yields -37.
		for (int i = 0; i < members.length; i++) {
			if (!(members[i] instanceof MethodSignature)) {
				continue;
			}

			int j = ((MethodSignature) members[i]).getMainMethodCode();
			if (j > MAIN_NOT_DEFINED) {
				return j;
			}
		}
		return MAIN_NOT_DEFINED;
	}

	/**
	 * Gets the methods in this class.
	 *
	 * @return Array of methods.
	 */
	public MethodSignature[] getMethods() {
		// A new array is built on each call, in member order. Null entries fail instanceof and are
		// dropped.
		Vector vect = new Vector();

		for (int i = 0; i < members.length; i++) {
			if (members[i] instanceof MethodSignature) {
				vect.addElement(members[i]);
			}
		}

		MethodSignature[] rt = new MethodSignature[vect.size()];
		vect.copyInto(rt);
		return rt;
	}

	/**
	 * Gets a sorted array of methods.
	 *
	 * @return Sorted array of methods.
	 */
	public MethodSignature[] getSortedMethods() {
		return Sort(getMethods());
	}

	/**
	 * Gets the package name.
	 *
	 * @return The package name.
	 */
	public String getPackageName() {
		return Package;
	}

	/**
	 * Gets a list of the implemented interfaces.
	 * A null pointer is returned if no superclass information exists.
	 *
	 * @return An array of interface type names
	 */
	public String[] interfaces() {
		return interfaceNames;
	}

	/**
	 * Returns true if the class is abstract.
	 *
	 * @return Whether the class is abstract.
	 */
	public boolean isAbstract() {
		return abstractFlag;
	}

	/**
	 * Returns true if the class is final.
	 *
	 * @return Whether the class is final.
	 */
	public boolean isFinal() {
		return finalFlag;
	}

	/**
	 * Returns true if this class is an interface.
	 *
	 * @return Whether the class is an interface.
	 */
	public boolean isInterface() {
		return interfaceFlag;
	}

	/**
	 * Returns true if the class is public.
	 *
	 * @return Whether the class is public.
	 */
	public boolean isPublic() {
		return publicFlag;
	}

	/**
	 * Gets the fields in the class.
	 *
	 * @return An array of the fields of the class.
	 */
	public Field2[] getFields() {
		Vector vect = new Vector();

		// Like getMethods, this returns a new array in member order and skips nulls and
		// non-fields.
		for (int i = 0; i < members.length; i++) {
			if (members[i] instanceof Field2) {
				vect.addElement(members[i]);
			}
		}

		Field2[] rt = new Field2[vect.size()];
		vect.copyInto(rt);
		return rt;
	}

	/**
	 * Constructs a simple, dense, Java source equivalent of the class.
	 * Includes member signatures.
	 *
	 * @return The Java source for the class.
	 */
	public String toSource() {
		return toSource(MODE_ALL);
	}

	/**
	 * Constructs a simple, dense, Java source equivalent of the class.
	 * Includes member signatures.
	 *
	 * @param mode The mode to generate the source. MODE_ALL keeps every member,
	 * MODE_NON_PRIVATE omits private members, MODE_PUBLIC keeps only public ones.
	 *
	 * @return The Java source for the class.
	 */
	public String toSource(int mode) {
		// The header is always written and only members are filtered by mode.
		String ret = (publicFlag ? "public " : "")
			+ (abstractFlag ? "abstract " : "")
			+ (finalFlag ? "final " : "")
			+ (interfaceFlag ? "interface " : "class ")
			+ NameUtils.join(Package, Class);
		if (superName != null) {
			ret += " extends " + superName;
		}
		if (interfaceNames != null && interfaceNames.length > 0) {
			ret += " implements " + interfaceNames[0];
			for (int i = 1; i < interfaceNames.length; i++) {
				ret += ", " + interfaceNames[i];
			}
		}
		ret += " {\n";
		for (int i = 0; i < members.length; i++) {
			String add = members[i].getDescriptor() + ";\n";
			// Modes are compared as exact strings. MODE_PUBLIC drops protected and empty modes,
			// unlike Field2.isPublic. MODE_NON_PRIVATE keeps "private protected", and any other
			// mode value keeps no members.
			String om = members[i].mode();
			if ((mode == MODE_ALL)
				|| (mode == MODE_PUBLIC && om.equals("public"))
				|| (mode == MODE_NON_PRIVATE && !om.equals("private"))) {
				ret += add;
			}
		}
		ret += "}\n";
		return ret;
	}

	/**
	 * Gets the fully-qualified name of the superclass.
	 *
	 * @return Fully-qualified name of the superclass.
	 */
	public String getSuperName() {
		return superName;
	}

	/**
	 * Gets the members of the class (methods and fields).
	 *
	 * @return Array of object members.
	 */
	public ObjectMember[] getMembers() {
		// This returns the internal array itself, so changes made by callers are seen by every
		// other method.
		return members;
	}

	/**
	 * Gets a human-readable representation of the class.
	 */
	public String toString() {
		// Unlike toSource, this omits extends and implements and uses each member's toString. A
		// null member prints as "null;".
		String ret =
			(publicFlag ? "public " : "")
				+ (abstractFlag ? "abstract " : "")
				+ (finalFlag ? "final " : "")
				+ (interfaceFlag ? "interface " : "class ")
				+ NameUtils.join(Package, Class)
				+ " {\n";
		for (int i = 0; i < members.length; i++) {
			ret += members[i] + ";\n";
		}
		ret += "}\n";
		return ret;
	}
}
