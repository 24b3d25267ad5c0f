/*
 * Holds a method or constructor signature as plain strings: package, simple class name, method
 * name, access mode, modifier flags, and parallel arrays of parameter types and names. It renders
 * that data as source-like text (getDescriptor, toString), as a call expression (invoke), as a
 * bytecode descriptor (getDescriptor2) and as TypeDescriptor objects, and it compares signatures
 * by name and parameter types. For instance methods an implicit receiver argument is put first, so
 * getArgumentCount, getArgumentTypes, getArgumentNames and getParameterType shift parameter
 * indexes by one, with the class name as the receiver's type and OUT as its name. Three results
 * are cached, and setDeclaringClass clears them when the class moves.
 */
package pritevel.utils.reflect3;

import java.io.Serializable;

import pritevel.utils.base.StringConverter;
import pritevel.utils.utils.StringArrays;

/*
 * A MethodSignature can represent the signature of a method, but not
 * the method itself.
 * 
 */
public class MethodSignature implements ObjectMember,
        Serializable, Cloneable {

    private String packageName;
    private String className;
    private String methodName;
    /**
     * One of public, protected, private, private protected or the empty string; the constructor
     * rejects anything else.
     */
    private String mode;
    private boolean isStaticFlag;
    private boolean isConstructorFlag;
    private String returnType;
    /**
     * paramTypes and paramNames are parallel arrays, and the constructor checks that their lengths
     * are equal.
     */
    private String[] paramTypes;
    private String[] paramNames;
    private String[] exceptionTypes;
    private boolean synchronizedFlag;
    private boolean nativeFlag;
    private boolean finalFlag;
    private boolean abstractFlag;

    // Qualified name of the original declaring class, set once the
    // declaring class has been moved with setDeclaringClass.
    private String declaringClassOverride;

    // Cached bytecode descriptor, built on first request.
    private String cachedDescriptor = null;

    // Cached parameter descriptors, built on first request.
    private TypeDescriptor[] outParameterCache = null;

    // Cached return type descriptor, built on first request.
    private TypeDescriptor out = null;

    /**
     * Produces a method signature.
     * 
     * @param paramTypes
     *            Array of names of argument types, enumerated in order.
     * @param paramNames
     *            Array of names of argument values, enumerated in order.
     */
    public MethodSignature(String p, String c, String n, String m,
            boolean static_flag, String return_type, String[] paramTypes,
            String[] paramNames) throws SignatureException {
        // Delegates with no declared exceptions, which in turn sets all four modifier flags to
        // false.
        this(p, c, n, m, static_flag, return_type, paramTypes, paramNames,
                new String[0]);
    }

    public MethodSignature(String p, String c, String n, String m,
            boolean static_flag, String return_type, String[] paramTypes,
            String[] paramNames, boolean synchronizedFlag, boolean nativeFlag,
            boolean abstractFlag, boolean finalFlag) throws SignatureException {
        this(p, c, n, m, static_flag, return_type, paramTypes, paramNames,
                new String[0], synchronizedFlag, nativeFlag, abstractFlag,
                finalFlag);
    }

    public MethodSignature(String p, String c, String n, String m,
            boolean static_flag, String return_type, String[] paramTypes,
            String[] paramNames, String[] exceptionTypes)
            throws SignatureException {
        this(p, c, n, m, static_flag, return_type, paramTypes, paramNames,
                exceptionTypes, false, false, false, false);
    }

    public MethodSignature(String p, String c, String n, String m,
            boolean static_flag, String return_type, String[] paramTypes,
            String[] paramNames, String[] exceptionTypes,
            boolean synchronizedFlag, boolean nativeFlag, boolean abstractFlag,
            boolean finalFlag) throws SignatureException {

        super();

        if (paramTypes.length != paramNames.length) {
            throw new SignatureException("Types and Names must be of same length!");
        }

        if (!m.equals("public") && !m.equals("protected")
                && !m.equals("private") && !m.equals("private protected")
                && !m.equals("")) {
            throw new SignatureException("Illegal mode: " + m);
        }

        /*
         * Basic encoding:
         */

        packageName = p;
        className = c;
        methodName = n;
        mode = m;

        isStaticFlag = static_flag;

        returnType = return_type;

        this.paramTypes = paramTypes;
        this.paramNames = paramNames;
        this.exceptionTypes = exceptionTypes;

        this.synchronizedFlag = synchronizedFlag;
        this.nativeFlag = nativeFlag;
        this.finalFlag = finalFlag;
        this.abstractFlag = abstractFlag;

        // Constructors are modeled as static methods named after their simple class name.
        // setDeclaringClass recomputes this flag when the class name changes.
        isConstructorFlag = isStaticFlag && methodName.equals(className);
    }

    /**
     * @param m
     *            Mode.
     * @param paramTypes
     *            Array of names of argument types, enumerated in order.
     * @param paramNames
     *            Array of names of argument values, enumerated in order.
     */
    public MethodSignature(String p, String c, String m, String[] paramTypes,
            String[] paramNames, String[] exceptionTypes)
            throws SignatureException {
        // Builds a constructor by passing the class name as both method name and return type with
        // static set to true, so isConstructorFlag comes out true.
        this(p, c, c, m, true,
                c, paramTypes, paramNames, exceptionTypes);
    }

    public String[] Names() {
        return paramNames;
    }

    public String[] Types() {
        return paramTypes;
    }

    /**
     * Equality uses only the method name and the exact parameter type strings; class, return type,
     * mode and flags are ignored. These are the same fields that hashCode hashes.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MethodSignature))
            return false;
        MethodSignature m = (MethodSignature) o;
        if (methodName.equals(m.methodName)
                && paramTypes.length == m.paramTypes.length) {
            for (int i = 0; i < paramTypes.length; i++) {
                if (!paramTypes[i].equals(m.paramTypes[i])) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the qualified name of the declaring class.
     */
    public String getDeclaringClass() {
        // Once the class has been moved, the location before the first move is reported instead of
        // the current one.
        if (declaringClassOverride != null)
            return declaringClassOverride;
        return NameUtils.join(packageName, className);
    }

    /**
     * Classifies this method as a main method; -37 means it is not one.
     */
    public int getMainMethodCode() {
        // Checks run in a fixed order: the name main with a single String[] parameter, then a void
        // return, then public mode, then static. The first check that fails decides the code
        // returned.
        if (methodName.equals("main") && paramTypes.length == 1
                && (paramTypes[0].equals("String[]") || paramTypes[0].equals("java.lang.String[]"))) {
            if (returnType.equals("void")) {
                if (mode.equals("public")) {
                    if (isStaticFlag) {
                        return ErrorCodes.MAIN_OK;
                    } else {
                        return ErrorCodes.MAIN_NOT_STATIC;
                    }
                } else {
                    return ErrorCodes.MAIN_NOT_PUBLIC;
                }
            }
            return ErrorCodes.MAIN_NOT_VOID;
        }
        return ErrorCodes.MAIN_NOT_DEFINED;
    }

    public TypeDescriptor[] getParameterTypes() {
        return getParameterTypesIn(new Identifier(""));
    }

    public TypeDescriptor[] getParameterTypesIn(Identifier frameId) {

        // Descriptors are created once and reused afterwards.

        if (outParameterCache == null) {
            // Only the first call builds the array, so the frameId from that call is kept and
            // later frameIds are ignored until setDeclaringClass clears the cache. For instance
            // methods the length includes the receiver, so index 0 describes the class type.
            outParameterCache = new TypeDescriptor[getArgumentCount()];
            for (int i = 0; i < getArgumentCount(); i++) {
                outParameterCache[i] = createOutParameter(i, frameId);
            }
        }
        return outParameterCache;
    }

    public String getSignature() {
        return methodName;
    }

    public String getName() {
        return methodName;
    }

    public String getReturnType2() {
        return returnType;
    }

    /**
     * Returns true if any of the given signatures matches this one.
     */
    public boolean matchesAny(MethodSignature[] m) {
        // Stops at the first match; an empty array yields false.
        for (int i = 0; i < m.length; i++) {
            if (matchesSignature(m[i]))
                return true;
        }
        return false;
    }

    public String[] getArgumentTypes() {
        // Static methods return the field array itself. Instance methods get a new array with the
        // simple class name in front, e.g. types {int} in class Foo give {Foo, int}.
        if (isStaticFlag) {
            return paramTypes;
        } else {
            String[] tmp = new String[1 + paramTypes.length];
            tmp[0] = className;
            System.arraycopy(paramTypes, 0, tmp, 1, paramTypes.length);
            return tmp;
        }
    }

    public boolean isPublic() {
        return mode.equals("public");
    }

    public String getSimpleName() {
        return methodName;
    }

    public String getClassName() {
        return className;
    }

    public boolean matchesSignature(MethodSignature ms) {
        if (ms == null)
            return false;
        // Looser than equals: parameter types are compared with matchesName, so a qualified and a
        // simple spelling of the same type count as equal.
        if (methodName.equals(ms.methodName)
                && paramTypes.length == ms.paramTypes.length) {
            for (int i = 0; i < paramTypes.length; i++) {
                if (!matchesName(paramTypes[i], ms.paramTypes[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public String[] getExceptionTypes() {
        return exceptionTypes;
    }

    public String getDescriptor() {
        String s = mode + " ";
        // An empty mode would leave a lone leading space, so it is dropped. Example: public static
        // int max ( int, int ). Constructors skip both static and the return type.
        if (s.equals(" "))
            s = "";
        if (isStaticFlag && !isConstructorFlag) {
            s += "static ";
        }
        if (!isConstructorFlag) {
            s += returnType + " ";
        }
        s += methodName + " ( ";
        for (int i = 0; i < paramTypes.length; i++) {
            if (i != 0)
                s += ", ";
            s += paramTypes[i];
        }
        s += " )";
        return s;
    }

    /**
     * For instance methods, i counts the receiver: i = 0 gives the class name and i = 1 maps to
     * paramTypes[0].
     */
    public String getParameterType(int i) {
        if (isStaticFlag) {
            return paramTypes[i];
        } else {
            if (i == 0)
                return className;
            return paramTypes[i - 1];
        }
    }

    public String[] getArgumentNames() {
        if (isStaticFlag) {
            return paramNames;
        } else {
            String[] tmp = new String[1 + paramNames.length];
            // OUT names the receiver slot, matching getArgumentName.
            tmp[0] = "OUT";
            System.arraycopy(paramNames, 0, tmp, 1, paramNames.length);
            return tmp;
        }
    }

    public void setDeclaringClass(String p, String c) {
        // Records the qualified name held before the first move. After two moves the override
        // still holds the original name. The cached descriptors are reset, and
        // isConstructorFlag is recomputed.
        if (declaringClassOverride == null)
            declaringClassOverride = NameUtils.join(packageName, className);
        packageName = p;
        className = c;
        cachedDescriptor = null;
        outParameterCache = null;
        out = null;
        isConstructorFlag = isStaticFlag && methodName.equals(className);
    }

    public String getQualifiedClassName() {
        return NameUtils.join(packageName, className);
    }

    /**
     * Returns the cached return type descriptor, creating it on first use.
     */
    public TypeDescriptor getReturnType() {
        // getReturnType and getReturnTypeIn share this one field, so whichever runs first fixes
        // the frameId used until setDeclaringClass clears it.
        if (out != null)
            return out;
        return (out = new TypeDescriptor(returnType, new Identifier(""),
                packageName));
    }

    public TypeDescriptor getReturnTypeIn(Identifier frameId) {
        if (out != null)
            return out;
        return (out = new TypeDescriptor(returnType, frameId, packageName));
    }

    public int hashCode() {
        // Joins the name and types with dashes, e.g. max-int-int, so signatures that are equal
        // under equals hash alike.
        String s = methodName;
        for (int i = 0; i < paramTypes.length; i++) {
            s += ("-" + paramTypes[i]);
        }
        return s.hashCode() ^ 0x2fe123ae;
    }

    public boolean isAbstract() {
        return abstractFlag;
    }

    public boolean isConstructor() {
        return isConstructorFlag;
    }

    public boolean isFinal() {
        return finalFlag;
    }

    public boolean isNative() {
        return nativeFlag;
    }

    public boolean isStatic() {
        return isStaticFlag;
    }

    public boolean isSynchronized() {
        return synchronizedFlag;
    }

    public String mode() {
        return mode;
    }

    // Creation of TypeDescriptors.

    public TypeDescriptor createOutParameter(int parm, Identifier frameId) {
        return new TypeDescriptor(getParameterType(parm), frameId, packageName);
    }

    public String invoke(String[] argNames) throws SignatureException {
        int np = getArgumentCount();
        // argNames must include the receiver for instance methods, matching getArgumentCount.
        if (argNames.length != np) {
            throw new SignatureException("Wrong number of arguments.");
        }
        // For instance methods argNames[0] is the receiver: it is left out of the argument list
        // and placed before the dot. Example: instance foo(int) with {obj, x} gives obj.foo(x).
        // Static foo in p.C with {a, b} gives p.C.foo(a, b). A constructor of p.C with {a} gives
        // new p.C(a).
        int firstArgPosition = isStaticFlag ? 0 : 1;
        String e = "";
        if (np > firstArgPosition) {
            e = argNames[firstArgPosition];
            for (int i = 1 + firstArgPosition; i < np; i++) {
                e += (", " + argNames[i]);
            }
        }
        String className = NameUtils.join(packageName, this.className);
        if (isConstructorFlag) {
            return "new " + className + "(" + e + ")";
        } else {
            return (isStaticFlag ? className : argNames[0]) + "." + methodName
                    + "(" + e + ")";
        }
    }

    public MethodSignature remap(StringConverter c) {
        // The converter receives the qualified class name, and the result is split into package
        // (index 0) and simple name (index 1).
        String[] splitClassName = NameUtils
                .split(c.convert(getQualifiedClassName()));
        String methodName = this.methodName;
        if (isConstructorFlag) {
            // A constructor takes the new simple class name as its method name, so the remapped
            // signature is still recognised as a constructor.
            methodName = splitClassName[1];
        }
        String returnType = c.convert(this.returnType);
        String[] paramTypes = StringArrays.convertAll(this.paramTypes, c);
        String[] exceptionTypes = StringArrays.convertAll(
                this.exceptionTypes, c);
        try {
            // Parameter names are reused without conversion. The caches start empty because a
            // fresh object is built.
            return new MethodSignature(splitClassName[0], splitClassName[1],
                    methodName, mode, isStaticFlag, returnType, paramTypes,
                    paramNames, exceptionTypes, synchronizedFlag, nativeFlag,
                    abstractFlag, finalFlag);
        } catch (SignatureException e) {
            // The arguments mirror an already constructed signature, so a SignatureException is
            // rethrown as an unchecked Error instead of being declared.
            throw new Error(e.toString());
        }
    }

    public MethodSignature copy() {
        try {
            // Object.clone makes a shallow copy, so the arrays and any cached descriptors are
            // shared with the original.
            return (MethodSignature) clone();
        } catch (Exception e) {
            throw new Error(e.toString());
        }
    }

    public String getReturnTypeName() {
        return returnType;
    }

    protected boolean matchesName(String x, String y) {
        // Example: java.lang.String and String match because one ends with .String, while MyString
        // and String do not, because the dot is required.
        if (x.equals(y))
            return true;
        if (x.endsWith("." + y))
            return true;
        if (y.endsWith("." + x))
            return true;
        return false;
    }

    /**
     * Return the method bytecode signature string.
     * 
     * @return the signature of the constructor or method.
     */
    public String getDescriptor2() {

        if (cachedDescriptor != null) {
            return cachedDescriptor;
        }

        String returnType = this.returnType;

        // A return type spelled as this class's simple name is qualified first, so constructors,
        // whose return type is the class name, get a full type.
        if (returnType.equals(className)) {
            returnType = NameUtils.join(packageName, className);
        }

        String s = "(";
        for (int i = 0; i < paramTypes.length; i++) {
            // Each TypeCode is appended through its string form, giving ( parameter codes )
            // followed by the return code. The result is cached until setDeclaringClass resets it.
            s += new TypeCode(paramTypes[i]);
        }
        s += ")" + new TypeCode(returnType);

        cachedDescriptor = s;

        return s;
    }

    public boolean isOverridable() {
        // Final, static and constructor signatures cannot be overridden, and neither can private
        // ones or those with the empty mode.
        if (finalFlag || isStaticFlag || isConstructorFlag)
            return false;
        if (mode.equals("") || mode.equals("private"))
            return false;
        return true;
    }

    public String getFullName() {
        return className;
    }

    public int getArgumentCount() {
        // Instance methods count one extra argument for the receiver, so two declared parameters
        // give 3.
        return isStaticFlag ? paramTypes.length : 1 + paramTypes.length;
    }

    /*
     * For instance methods, argument 0 is named OUT.
     */

    public String getArgumentName(int i) {
        if (isStaticFlag)
            return paramNames[i];
        if (i == 0)
            return "OUT";
        return paramNames[i - 1];
    }

    public String toString() {
        return toString(true);
    }

    /**
     * With abstractOption false, the native and abstract keywords are left out. Parameter names
     * follow their types, and a throws clause is added only when exceptions are declared.
     */
    public String toString(boolean abstractOption) {
        String s = mode + " ";
        if (s.equals(" "))
            s = "";

        if (isStaticFlag && !isConstructorFlag) {
            s += "static ";
        }
        if (synchronizedFlag) {
            s += "synchronized ";
        }
        if (abstractOption && nativeFlag) {
            s += "native ";
        }
        if (finalFlag) {
            s += "final ";
        }
        if (abstractOption && abstractFlag) {
            s += "abstract ";
        }
        if (!isConstructorFlag) {
            s += returnType + " ";
        }
        s += methodName + " ( ";
        for (int i = 0; i < paramTypes.length; i++) {
            if (i != 0)
                s += ", ";
            s += paramTypes[i] + " " + paramNames[i];
        }
        s += " )";
        if (exceptionTypes.length > 0) {
            s += (" throws " + exceptionTypes[0]);
            for (int j = 1; j < exceptionTypes.length; j++) {
                s += (", " + exceptionTypes[j]);
            }
        }
        return s;
    }

}
