package pritevel.javastar.multi;

/**
 * Names of the applet parameters read by FileServerApplet. ARG takes an index suffix, so ARGCT of
 * 3 means ARG0, ARG1 and ARG2.
 */
public interface AppletParams {
    /** Applet parameter for target file */
    public static final String TARGET = "TARGET";
    
    /** Applet parameter for the argument count */
    public final static String ARGCT_PARAM = "ARGCT";

    /** Applet parameter prefix for each argument */
    public final static String ARG_PARAM = "ARG";

    /** Applet parameter for project file */
    public final static String PROJ_PARAM = "PROJ";

    /** Applet parameter for log file */
    public final static String LOG_PARAM = "LOG";
}
