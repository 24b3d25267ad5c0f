package pritevel.utils.reflect3;

/**
 * Negative result codes.
 *
 *
 */
public interface ErrorCodes {
    /**
     * Each value is the negative of its suffix: ERROR_CODE_37 is -37.
     */
    int ERROR_CODE_37 = -37;
    int ERROR_CODE_36 = -36;
    int ERROR_CODE_35 = -35;
    int ERROR_CODE_34 = -34;
    int ERROR_CODE_33 = -33;
}
