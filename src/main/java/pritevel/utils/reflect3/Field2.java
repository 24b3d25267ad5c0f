package pritevel.utils.reflect3;

/**
 * This class represents a field signature.  A field signature is the data
 * necessary to model a field.
 *
 * @see MethodSignature
 */

public class Field2 implements ObjectMember {
  private String packageName;
  private String className;
  private String memberName;
  private String modeString;
  private boolean staticFlag;
  private boolean finalFlag;
  private String typeName;
  private TypeDescriptor[] typeCache = null;
  private TypeDescriptor out = null;


  /**
   * Represents a field in the system.
   * @param packageName The package of the containing class.
   * @param className The containing class
   * @param memberName The name of this field.
   * @param modeString The mode of the field.
   * @param staticFlag Whether the field is static.
   * @param typeName The type of the field.
   * @throws SignatureException If the signature is invalid.
   */
  public Field2(String packageName, String className, String memberName,
		String modeString, boolean staticFlag, String typeName) throws SignatureException {
    this(packageName, className, memberName, modeString, staticFlag, typeName, false);
  }

  /**
   * Represents a field in the system.
   * @param packageName The package of the containing class.
   * @param className The containing class
   * @param memberName The name of this field.
   * @param modeString The mode of the field.
   * @param staticFlag Whether the field is static.
   * @param typeName The type of the field.
   * @param finalFlag Whether it is final.
   * @throws SignatureException If the signature is invalid.
   */
  public Field2(String packageName, String className, String memberName,
		String modeString, boolean staticFlag, String typeName,
		boolean finalFlag) throws SignatureException {
    // The mode is checked before any field is set, so a rejected signature keeps no state. A null
    // modeString throws NullPointerException.
    if(!modeString.equals("public") &&
       !modeString.equals("protected") &&
       !modeString.equals("private") &&
       !modeString.equals("private protected") &&
       !modeString.equals("")) {
      throw new SignatureException("Illegal mode: "+modeString);
    }

    this.packageName = packageName;
    this.className = className;
    this.memberName = memberName;
    this.modeString = modeString;
    this.staticFlag = staticFlag;
    this.typeName = typeName;
    this.finalFlag = finalFlag;
  }

  /**
   * Two Field objects are equal if they have identical return type, class
   * names, and member names.  The rest is unnecessary.
   */
  public boolean equals(Object obj) {
    // Package, mode, static and final are ignored, so same-named fields in same-named classes of
    // different packages compare equal. hashCode uses the same three values.
    if((obj != null) && (obj instanceof Field2)) {
      Field2 m = (Field2) obj;
      return className.equals(m.className) &&
             memberName.equals(m.memberName) &&
	     typeName.equals(m.typeName);
    }
    return false;
  }

  /**
   * Only valid for instance fields -- static fields will return an empty array.
   */
  public TypeDescriptor[] getParameterTypes() {
    // This is built once and the same array is returned on every call, so a caller that changes it
    // alters later results.
    if(typeCache == null) {
      if(staticFlag) {
	typeCache = new TypeDescriptor[0];
      }
      else {
	// An instance field takes one parameter: the owner type named by joining the package and
	// class.
	typeCache = new TypeDescriptor[1];
	typeCache[0] = new TypeDescriptor(NameUtils.join(packageName, className));
      }
    }
    return typeCache;
  }


  /**
   * Only valid for instance fields -- static fields will return an empty array.
   * @param actor Not used.
   */
  public TypeDescriptor[] getParameterTypesIn(Identifier actor) {
    return getParameterTypes();
  }

  /**
   * Gets the name of this field.
   */
  public String getSignature() {
    return memberName;
  }

  public boolean isPublic() {
    return modeString.equals("public");
  }

  /**
   * Gets the package of the containing class.
   */
  public String getClassName() {
    return packageName;
  }


  public String getDescriptor() {
    return toString();
  }

  /**
   * Gets the type of this field.
   */
  public TypeDescriptor getReturnType() {
    // The cached value is shared with getReturnTypeIn, so the actor used by whichever method runs
    // first is kept for both.
    if(out != null) {
      return out;
    }
    out = new TypeDescriptor(typeName, new Identifier(""), packageName);
    return out;
  }

  /**
   * Gets the type of this field with the given caller.
   */
  public TypeDescriptor getReturnTypeIn(Identifier actor) {
    // Once out is set, the actor given here is ignored.
    if(out != null) {
      return out;
    }
    out = new TypeDescriptor(typeName, actor, packageName);
    return out;
  }

  public int hashCode() {
    String str = className + "-" + memberName + "-" + typeName;
    return (str.hashCode());
  }
  public boolean isFinal() {
    return finalFlag;
  }

  public boolean isStatic() {
    return staticFlag;
  }

  public String mode() {
    return modeString;
  }

  /**
   * Builds the expression that accesses the field.
   * @param args Empty for a static field, otherwise the qualifier.
   */
  public String invoke(String[] args) throws SignatureException {
    // A static field takes no arguments and is qualified by the joined package and class name. An
    // instance field takes exactly one, the qualifier, so {"obj"} gives "obj.x".
    int arrlen = (staticFlag?0:1);
    if(args.length != arrlen) {
      throw new SignatureException("Wrong number of arguments.");
    }
    String qual = (staticFlag?NameUtils.join(packageName, className):args[0]);
    return qual + "." + memberName;
  }

  /**
   * Gets the type name of the field.
   */
  public String getName() {
    return typeName;
  }

  /**
   * Gets the name of the containing class.
   */
  public String getFullName() {
    return className;
  }

  public String toString() {
    // An empty mode yields no leading space, e.g. static int field "count" gives "static int
    // count".
    String that = modeString+" ";
    if(that.equals(" ")) {
      that = "";
    }
    if(staticFlag) {
      that += "static ";
    }
    if(finalFlag) {
      that += "final ";
    }
    that += typeName+" ";
    that += memberName;
    return that;
  }
}
