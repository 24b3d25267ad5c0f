package pritevel.utils.tools;

public interface ErrorMessage {

	/**
	 * NORMAL is 3 here, while StatusProvider.NORMAL is 0, so the two constants cannot stand in for
	 * each other.
	 */
	public static final int KIND_NEG_3 = -3;
	public static final int KIND_NEG_2 = -2;
	public static final int OTHER = -1;
	public static final int KIND_ZERO = 0;
	public static final int KIND_ONE = 1;
	public static final int EXCEPTION = 2;
	public static final int NORMAL = 3;
	public static final int KIND_FOUR = 4;
	public static final int KIND_FIVE = 5;
	public static final int KIND_SIX = 6;

/**
 * Tells whether this is an error message, as opposed to a warning.
 */
public boolean isError();

/**
 * Returns the line number of the source line containing the error.
 */
public int line();

/**
 * Returns the column number of the column containing the error.
 */
public int column();

/**
 * Returns a string containing a description of the error.
 */
public String message();

/**
 * Returns the source text for the line containing the error.
 */
public String getSourceText();

public int field();

/**
 * Returns an index into the classes declared in the enclosing source file
 * corresponding to the class containing the error.
 */
public int member();

/**
 * Returns one of the kind constants declared above.
 */
public int getSection();
	
}
