package pritevel.utils.reflect3;

/**
 * Indicates a method- or constructor- signature-related error.
 *
 *
 */
public class SignatureException extends Exception {

    /**
     * Carries only a message and no cause.
     */
    public SignatureException(String message) {
		super(message);
	}

}
