package pritevel.utils.reflect2;

import pritevel.utils.utils.StringUtils;

/**
 * NestedError wraps an exception within an Error.
 * Handy if you're catching exceptions and throwing
 * application-specific errors.
 */

public class NestedError extends Error {
    Throwable nested;

    public NestedError(Throwable cause) {
	nested=cause;
    }

    public NestedError() {
    }

    public Throwable getNested() {
	return nested;
    }

    public String toString() {
	// With a nested cause, the text carries its full stack trace instead of the usual message.
	if (nested!=null)
	    return getClass().getName()+" [[" +
		StringUtils.getStackTrace(nested) + "]]";
	return super.toString();
    }
}
