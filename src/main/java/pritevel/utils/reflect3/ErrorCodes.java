package pritevel.utils.reflect3;

/**
 * Negative result codes.
 *
 *
 */
public interface ErrorCodes {
    /**
     * How a class's main method checks out; only MAIN_OK means it can be run.
     */
    int MAIN_NOT_DEFINED = -37;
    int MAIN_NOT_VOID = -36;
    int MAIN_NOT_PUBLIC = -35;
    int MAIN_NOT_STATIC = -34;
    int MAIN_OK = -33;
}
