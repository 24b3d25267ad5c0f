package pritevel.javastar.multi;

import java.io.File;
import java.io.IOException;

import pritevel.utils.io.FirstLineFile;

/** Utility to determine if a file is a golden file */
public class GoldenFileCheck {
    /** Determines if a first line of a file is a comparison line */
    public static boolean check(File f)  {
        // A missing or unreadable file counts as not golden rather than raising an error.
        boolean isGolden = false;
        try {
            // The first line only has to start with a header, so text after it still matches.
            isGolden = new FirstLineFile(f).startsWithAny(COMPARE_HEADERS);
        }
        catch (IOException ioe) { }
        return isGolden;
    }
    
    /** Possible header strings */
    public final static String [] COMPARE_HEADERS = new String [] {
        "#Golden file", "#Data to compare"
    };
    
    /** Prints the check result for each file named on the command line. */
    public static void main(String [] args) {
        boolean isGolden;
        
        for (int i = 0; i < args.length; i++) {
            isGolden = check(new File(args[i]));
            System.out.println(args[i] + ": " + isGolden);
        }
    } 
}
