package pritevel.javastar.gui;

import java.awt.Frame;
import java.io.IOException;

import pritevel.javastar.multi.CycleException;
import pritevel.javastar.multi.TestNode;
import pritevel.javastar.config.CompilerOptions;
import pritevel.javastar.config.OptionsStore;
import pritevel.utils.collections.Set;
import pritevel.utils.utils.ObjectArrays;

/**
 * A ScriptReferenceChecker loads a JST script from a file and verifies that all
 * scripts it references are valid (they must be real JST scripts, too).<p>
 *
 * All the methods in this class are static.
 */

public class ScriptReferenceChecker {

    /**
     * Check that a script can be loaded.
     * @param filename the file containing the JST script.
     * @param owner the owning Frame; used for the positioning of a dialog.
     * If null, no dialog is used.
     * @return true if the JST script was loaded successfully.
     */
    public static boolean check(String filename, Frame owner){
        // With a null owner a failed load only shows up as false here, because no dialog is shown.
        return loadScript(filename, owner) != null;
    }

    /**
     * Check that a script can be loaded.
     * @param filename the file containing the JST script.
     * @param owner the owning Frame; used for the positioning of a dialog.
     * If null, no dialog is used.
     * @param tempDir the temp directory where jstar will work.
     * @return true if the JST script was loaded successfully.
     */
    public static boolean check(String tempDir, String filename, Frame owner){
        // The temp directory is set on TestNode before the load below, so compilations for this
        // check happen in tempDir.
        TestNode.setRootPath(tempDir);
        return check(filename, owner);
    }

    /**
     * Display an error dialog, if owner is not null.
     */
    public static void error(Frame owner, String message){
        // Callers that pass a null owner, such as main, get no message at all and must report
        // failures themselves.
        if (owner != null) 
            (new OkDialog(owner, "Error", message, true,false)).show();
    }

    /**
     * Check that all the scripts referenced in a given file are valid (and that
     * the given scripts are valid).
     *
     * @param tempDir the location where compilations are done. 
     * @param filename the script to check
     * @param owner the owner, used for positioning of error dialogs. If null,
     * no dialog is shown.
     * @return true if every referenced script is valid; false otherwise.
     */

    public static boolean checkReferences(String tempDir, String filename, Frame owner){
        return checkReferences(OptionsStore.get(), tempDir, filename, owner);
    }
    /**
     * Checks the references in an unloaded script. If there's an error, or other
     * abnormal situation, display an error and return false;
     * otherwise return true.
     */

    public static boolean checkReferences(CompilerOptions options, String tempDir, String filename, Frame owner){
        // This must come before loadScript so that the load and the reference checks work in
        // tempDir.
        TestNode.setRootPath(tempDir);
        TestNode head = loadScript(filename, owner);
        // loadScript has already shown its own error dialog, so no second message is given here.
        if (head == null) return false;
        String[] badRefs = getBadReferences(options, head);
        // An empty array means every referenced script passed the filter.
        if (badRefs.length == 0) return true;
        // With one bad reference the message reads "This script referenced in a.jst is invalid:"
        // followed by that name. With two or more it reads "These scripts ... are invalid:"
        // followed by the names joined with newlines.
        boolean plural = badRefs.length > 1;
        error(owner, "Th" + (plural ? "ese scripts" : "is script") 
              + " referenced in " + filename
              + (plural ? " are" : " is")
              + " invalid:\n" + (plural ? ObjectArrays.joinWith(badRefs, "", "", "\n") : badRefs[0]));
        return false;
    }

    /**
     * Get all the bad references from a node's tree. <BR>Note: node comes already loaded. 
     * @return a list of the bad references; if the list is empty, all references in the tree are good.
     */

    public static String[] getBadReferences(TestNode node){
        return getBadReferences(OptionsStore.get(), node);
    }
    public static String[] getBadReferences(CompilerOptions options, TestNode node){
        // Duplicates are avoided by collecting the references into a Set.
        Set referenced = new Set();
        node.collect(referenced, true);
        // Each collected reference is turned into a string with DataStringFormatter. Only the
        // strings that LocatorFilter keeps for these options are returned.
        return pritevel.utils.utils.StringUtils.
            vectorToArray(pritevel.utils.utils.VectorUtils.
                          filter(ObjectArrays.toStrings(referenced.toArray(),
                                                        new DataStringFormatter()),
                                 new LocatorFilter(options)));
    }
    /**
     * Given a filename, load it as a script, and if it's bad, show an error dialog on the owner.
     * If it's good, return the head of the tree.
     */

    public static TestNode loadScript(String filename, Frame owner){
        // Every failure path below shows a dialog and returns null, so callers treat null as
        // already reported.
        TestNode retVal = null;
        try {
            retVal = TestNode.fromFile(filename);
            // A null from fromFile, rather than an exception, means the file was read but is not a
            // JST script.
            if (retVal == null){
                error(owner, filename + " is not a valid JST file.");
                return null;
            }
        } catch (IOException e){
            error(owner, filename + " :Error opening file "+e.getMessage());  
            return null;
        } catch (CycleException ce){
            error(owner, filename + " :Recursion error: "+ ce.getMessage());
            return null;
        }
        return retVal;
    }


    /**
     * Command line entry point.
     */
    public static void main(String[] args) throws Throwable {
        // args[0] is the temp directory and args[1] is the script. Fewer than two arguments throws
        // ArrayIndexOutOfBoundsException. Output goes to standard output, since the null owner
        // suppresses dialogs.
        TestNode.setRootPath(args[0]);
        TestNode head = loadScript(args[1], null);
        if (head == null) System.out.println("Error loading "+args[1]);
        else {
            String[] badRefs = getBadReferences(head);
            if (badRefs.length >= 1){
                System.out.println("Following scripts are bad:");
                for (int i = 0; i < badRefs.length; i++) System.out.println(badRefs[i]);
            } else System.out.println("No problems");
        }
    }
}
