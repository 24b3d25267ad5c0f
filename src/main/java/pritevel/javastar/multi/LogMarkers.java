package pritevel.javastar.multi;

/** The marks used in the script log. */
public interface LogMarkers {
    /** Marks an arguments line */
    public final static char ARGUMENTS_MARK = 'A';
    /** Marks a control line */
    public final static char CONTROL_MARK = 'C';
    /** Marks a line of other, uncategorized output */
    public final static char OTHER_MARK = 'D';
    /** Marks an event line */
    public final static char EVENT_MARK = 'E';
    /** Marks a header line */
    public final static char HEADER_MARK = 'H';
    /** Marks a machine line */
    public final static char MACHINE_MARK = 'M';
    /** Marks a result line */
    public final static char RESULT_MARK = 'R';
    /** Marks a summary line */
    public final static char SUMMARY_MARK = 'S';
    /** Marks a timing line */
    public final static char TIME_MARK = 'T';
    /** Marks an error line */
    public final static char ERROR_MARK = 'X';
    /** Marks a line written to System.out */
    public final static char ONE_MARK = '1';
    /** Marks a line written to System.err */
    public final static char TWO_MARK = '2';

    /** Marker for continuation lines */
    public final static char CONTINUE = '+';
    
    /** The names for each marker. */
    public final static String [] NAMES = new String [] {
        "Arguments", "Control", "Other", "Event", "Header", "Machine",
        "Result", "Summary", "Time", "Error", "System.out", "System.err"
    };
    
    /** All the marks used, in the order of {@link #NAMES} */
    public final static String marks = "ACDEHMRSTX12";
}
