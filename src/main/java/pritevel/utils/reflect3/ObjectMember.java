package pritevel.utils.reflect3;

/**
 * <p> Allows one to inspect and access an object member using
 * String-based references.
 *
 *
 */
public interface ObjectMember {
	/**
	 * Returns the name of this member.
	 *
	 * @return The name of this member.
	 */
	public String getName();

	/**
	 * <p> Returns true if and only if the member is
	 * publically-accessible.
	 *
	 * @return True if the member is public, false otherwise.
	 */
	public boolean isPublic();

	/**
	 * @return True if the member is static.
	 */
	public boolean isStatic();

	/**
	 * <p> Returns the declared return type of the member.
	 */
	public TypeDescriptor getReturnType();

	public TypeDescriptor[] getParameterTypes();

	/**
	 * The In variants take an Identifier. TypeDescriptor scans that identifier's text for import
	 * statements when it resolves simple names.
	 */
	public TypeDescriptor getReturnTypeIn(Identifier identifier);

	public TypeDescriptor[] getParameterTypesIn(Identifier identifier);

	/**
	 * <p> This field or method's name (fully qualified with package).
	 */
	public String getFullName();

	/**
	 * Returns a single-string signature for the member.
	 *
	 * @return This member's signature.
	 */
	public String getSignature();

	/**
	 * <p> Returns the containing-class name of the member.
	 */
	public String getClassName();

	/**
	 * <p> Returns the member type.
	 */
	public String mode();

	/**
	 * <p> Invoke this member with the given arguments.
	 */
	public String invoke(String[] args) throws SignatureException;

	public String getDescriptor();

}
