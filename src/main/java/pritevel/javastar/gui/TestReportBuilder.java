/*
 * Turns a loaded test run log into one HTML page: a tree of tests with failure, exception and
 * process counts, then a section for each process, then a summary table and log text for each
 * test. Both build methods load the log into a ParentedNode tree through ScriptLoader, print the
 * run date found by findRunDate, and then walk the same tree three times with writeTestTree,
 * process and writeSummary. The shared static entryCounter is reset before each walk. Every walk
 * bumps it once per visited node in the same order, so the numbers in anchor names agree across
 * sections and links can jump between them. The process walk also fills the static processIds
 * table, which writeSummary reads afterwards, so process must run before writeSummary.
 */
package pritevel.javastar.gui;

import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pritevel.javastar.result.ProcessResult;
import pritevel.javastar.result.ScriptLoader;
import pritevel.utils.tree2.Node;
import pritevel.utils.tree2.ParentedNode;
import pritevel.utils.tree2.TreeNode2;
import pritevel.utils.html.HtmlEscaper;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.utils.DateUtils;
import pritevel.utils.utils.StringUtils;

/**
 * Writes an HTML report of a test run log.
 *
 */
public class TestReportBuilder {
  /**
   * Read only by buildLogText: when false, records of kind 'E' are left out of the log text.
   */
  public static boolean showExceptions = true;
  /**
   * When false, buildLogText drops kind 'T' records; when true, each is shown as an italic
   * formatted date.
   */
  public static boolean showTimestamps = true;
  /**
   * Controls whether buildLogText shows kind 0x31 records, each line prefixed with "std out->".
   */
  public static boolean showStdOut = true;
  /**
   * Controls whether buildLogText shows kind 0x32 records, each line prefixed with "std err->".
   */
  public static boolean showStdErr = true;

  /**
   * Maps a process value node to the anchor name that process wrote for it, such as "l2n5proc";
   * writeSummary looks nodes up here to link to that section.
   */
  private static Hashtable processIds = new Hashtable();
  /**
   * Unit sizes used by formatDuration to split a millisecond count into hours, minutes and
   * seconds.
   */
  private static long millisPerSecond = 1000;
  private static long millisPerMinute = millisPerSecond * 60;
  private static long millisPerHour = millisPerMinute * 60;

  /**
   * Visit counter shared by the three tree walks; each walk increments it once per node before
   * writing anything, so the same node gets the same number in every section.
   */
  public static int entryCounter = 0;
   /**
    * Set only by setSummary.
    */
   ProcessResult summary = null;


   /**
    * Loads the log from the given stream, using name for the loader and the page title, and writes
    * the whole report to out.
    */
   public static void build (FilterOutput out, InputStream in, String name)
    throws Exception {

      ParentedNode parent = ScriptLoader.load (in, name);
      html.startPage (out, "Results from file:<I>"+name+"</I>");
      // Null when no timestamp marker is found, in which case the heading is left out.
      String testRunDate = findRunDate (parent);
      if (testRunDate != null) {
        out.println ("<h2>Test run:<I>"+testRunDate+"</I></h2>");
      }

      // test tree
      out.println("<dl>");  // holds element (wrappered in DT)s
       // Reset before each walk: the anchors written by writeSummary and the links written by
       // process are built from this counter, so every walk must start from the same value.
       entryCounter = 0;
       writeTestTree (0,1, out, parent);
       out.println("</dl>");
      // process information
       entryCounter = 0;
       // Must precede writeSummary, which reads the processIds entries this walk records.
       process (0,1, out, parent);
       // summaries
       entryCounter = 0;
       writeSummary (0,1, out, parent);

      html.endPage (out);
    }

        /**
         * Writes the same report as the stream variant, but reads from a file path. A path ending
         * in .zip is opened as a zip archive, and only its first entry whose name ends in .log is
         * read.
         */
        public static void build (FilterOutput out, String name)
            throws Exception {

          ParentedNode parent;
          if (name.endsWith(".zip")){
              ZipFile zipFile = new ZipFile(name);

              // use the first .log entry of the zip
              String displayName = null;
              Enumeration entries = zipFile.entries();
              ZipEntry entry;
              // Stops at the first .log entry; a non-matching name is cleared so that displayName
              // stays null when no entry matches.
              while (entries.hasMoreElements()){
                  entry = (ZipEntry) entries.nextElement();
                  displayName = entry.getName();
                  if (displayName.endsWith(".log")) {
                      break;
                }
                  else {
                      displayName = null;
                  }
              }
            // With no .log entry the archive is closed and nothing at all is written to out.
            if (displayName == null) {
                zipFile.close();
                return;
        }

            InputStream in = zipFile.getInputStream(zipFile.getEntry(displayName));

            // The entry stream and the archive are closed whether or not loading succeeds; a load
            // failure still propagates to the caller.
            try {
              parent = ScriptLoader.load (in, name);
            }
            finally {
              in.close();
              zipFile.close();
            }
    }
          else {
              parent = ScriptLoader.load (name);
        }


        html.startPage (out, "Results from file:<I>"+name+"</I>");
          String testRunDate = findRunDate (parent);
          if (testRunDate != null) {
            out.println ("<h2>Test run:<I>"+testRunDate+"</I></h2>");
          }

          // test tree
          out.println("<dl>");  // hold element (wrappered in DT)s
           entryCounter = 0;
           writeTestTree (0,1, out, parent);
           out.println("</dl>");
          // process information
           entryCounter = 0;
           process (0,1, out, parent);
           // summaries
           entryCounter = 0;
           writeSummary (0,1, out, parent);

          html.endPage (out);
        }

      /**
       * Pads a value to at least two digits for the time fields in formatDuration: 0 gives "00", 7
       * gives "07", and 123 stays "123".
       */
      public static String twoDigits(long x)
      {
        if (x == 0) {
          return "00";
        }
          if (x < 10) {
            return  "0"+x;
          }
        return String.valueOf(x);
      }

        /**
         * Builds the log text for one test node as HTML fragments, one per record line, each
         * ending in a newline that callers split on. A null node gives a fixed message, and nodes
         * of kind 0 or 1 give an empty string.
         */
        public static String buildLogText (ParentedNode parent) {
          int kind, i, j,
              first = 0; // first of interest
          if (parent == null){
            return "No details available";
          }

          boolean verifyFailed = false;

          if ((parent.getKind () == 0) ||
              (parent.getKind () == 1)) {
            return ("");
          }

          String content, log = "";
            Node [] stuff;

            stuff = parent.getChildren ();
            TreeNode2 treeNode;
            String [] contents;

            for (i = 0; i < stuff.length; i++) {
              treeNode = (TreeNode2) stuff [i];

              // The kind is compared with letter codes below; which lines appear depends only on
              // each child's kind and the show flags.
              kind = (char) treeNode.getKind ();

              if ((char) kind == 'M') {  //possible marker
                contents = ScriptLoader.contents (treeNode);
                if (contents[0].startsWith("VF")) {
                  // verification has failed, no more verifies
                  // will be checked
                  verifyFailed = true;
                }
                else if (contents[0].startsWith("-")) {
                  StringTokenizer st = new StringTokenizer(contents[0].substring(1));
                  st.nextToken();
                  st.nextToken();
                }
                else if ((!contents[0].startsWith("CF") || first == 0) &&
                         contents[0].startsWith("+")) {
                  first = i;
                }

              }

              if ((char)kind == 'R'){
                if (verifyFailed) {
                  // turn off flag, continue
                  verifyFailed = false;
                }
                else {
                  if (first == 0) {
                    first = i; // first event of interest
                  }
                  contents = ScriptLoader.contents (treeNode);
                  if ((contents[0].startsWith ("Check") ||
                        contents[0].startsWith ("verifyAny")) &&
                      contents[0].indexOf ("failed") != -1) {
                    // found a failure macro
                    if (first == 0) {
                      first = i; //mark the first event of interest
                    }
                  }
                }
              }
              else {
                first = 0; // reset first entry
              }
              // Kinds S, C, D, H and M never produce output; E and T records are dropped only when
              // their show flag is off.
              if (kind == 'S' || kind == 'C' ||  kind == 'D' ||
                  kind == 'H' || kind == 'M' ||
                  (kind == 'E' && !showExceptions) ||
                  (kind == 'T' && !showTimestamps)) {
                continue;
              }

              contents = ScriptLoader.contents (treeNode);
              // Each content line is HTML-escaped and ends with a newline. All lines of one R
              // record sit in a single bold block, and any R line containing FAILED or failed is
              // also put in a red font, so contents {"Check total failed"} gives one red line
              // inside one bold block.
              if (((char) kind == 'A') || ((char) kind == 'R') ||
                   ((char) kind == 'E') || ((char) kind == 'X')) {
                if ((char) kind == 'R') {
                  log += "<b>"; // start bold for macro text
                }
                for (j = 0; j < contents.length; j++) {
                  content = HtmlEscaper.escape (contents[j]);
                  if ((char)kind == 'R' && // judgement
                      (content.indexOf ("FAILED") !=  -1 ||
                       content.indexOf ("failed") !=  -1)) {
                    // color in red
                    log += "<font color='ff0000'>"+ content +
                            "</font>\n";
                  }
                  else {
                    log += content+ "\n";
                  }
                }
                if ((char) kind == 'R') {
                  log += "</b>"; // end bold for macro text
                }
                continue;
              }
              // The first content string is read as milliseconds since the epoch and formatted in
              // italics with DateUtils.dateFormat; a value that does not parse produces no output.
              if (kind == 'T' && showTimestamps) {
                try {
                  long time = Long.parseLong (contents[0]);
                  Date timestamp = new Date(time);
                  String formattedDate = DateUtils.dateFormat.format (timestamp);
                  log += "<I>" + formattedDate + "</I>" + "\n";
                }
                catch (Exception ex) {
                }
            }

              else if (kind == 0x31 && showStdOut) {

                // Each line of a kind 0x31 record is escaped and shown in monospace after the std
                // out prefix.
                for (j = 0; j < contents.length; j++) {
                  content = HtmlEscaper.escape (contents[j]);
                  log += "<tt>std out->"+ content + "</tt>" + "\n";
                }
                continue;
              }

              else if (kind == 0x32 && showStdErr) {

                // Kind 0x32 lines get the same treatment as standard output, but with the std err
                // prefix.
                for (j = 0; j < contents.length; j++) {
                  content = HtmlEscaper.escape (contents[j]);
                  log += "<tt>std err->"+ content + "</tt>" + "\n";
              }


              }
          }

      return (log);
        }

  /**
   * Writes the tree entry for node and, for a ParentedNode whose target string ends in .jst, for
   * each child in order. procId grows by one per level, so the root, called with 0, uses 1 and its
   * children use 2. Only nodes carrying a ProcessResult open a list and write an entry. An
   * exception is printed, ends this node's subtree, and the caller goes on with the next sibling.
   */
  public static void writeTestTree (int procId, int testId, FilterOutput out, Node node) {
    try {
      String titleText, detailText = "";
      int i;
      boolean isLeaf = false;
      ProcessResult result = null;
      // Incremented for every node, leaves included, before anything is written, matching process
      // and writeSummary.
      entryCounter++; // for unique linking
      Object obj;
      procId++;

      titleText = "Unknown";
      if (node instanceof ParentedNode) {
        obj = ((ParentedNode) node).getTarget();
        if (obj instanceof String) {
          titleText = (String) obj;
        }
        // A ParentedNode's value object is read as its ProcessResult; a null result means no list
        // and no entry for this node.
        result = (ProcessResult) node.value().getObject();
      }
      else if (node instanceof TreeNode2) {
        isLeaf = true;
        TreeNode2 treeNode = (TreeNode2) node;
        String [] contents = ScriptLoader.contents ((TreeNode2) node);
        for (int j = 0; j < contents.length; j++) {
          detailText += contents[j]+"\n";
        }

        // A leaf is titled by its kind code shown as one character.
        titleText = String.valueOf ((char) treeNode.getKind());
          }


    if (result != null) {
      html.startList (out);
      // Failures is verifyFailedCount + checkFailedCount, which writeSummary shows as "Verifications failed"
      // and "JS.check failed"; e.g. 2 and 1 give 3.
      html.writeEntry (out, ("<DT><FONT SIZE=4>"+HtmlEscaper.escape (titleText)),
       ("</FONT>"+
       "    <I>Failures:</I>"+
        "<b>" + (result.verifyFailedCount + result.checkFailedCount) + "</b>"+
       "    <I>Exceptions:</I>"+
        "<b>" + result.exceptionCount + "</b>"+
       "    <I>Processes started:</I>"+
        "<b>" + result.processCount + "</b>"), procId, entryCounter);
      }


      // Only script nodes, whose target ends in .jst, are expanded; a single test's own records
      // are not listed in the tree.
      if ((!isLeaf) && (titleText.endsWith(".jst"))) {
        Node [] stuff = ((ParentedNode) node).getChildren ();
        if (stuff.length > 0) {
          for (i = 0; i < stuff.length; i++) {
            writeTestTree (procId, testId, out, stuff[i]);
          }
        }
      }
      // Closes the list opened above for the same node, so nested scripts give nested lists.
      if (result != null) {
        html.endList(out);
      }
    }
    catch (Exception ex) {
       System.out.println ("Exc:"+ex.getMessage());
    }
  }

    /**
     * Writes the report for the file named by the first argument to System.out.
     */
    public static void main (String args[]) {
      try {

        build (new FilterOutput (System.out), args[0]);
      }
      catch (Exception ex) {
      }
    }


  /**
   * Writes a Process information section for each distinct value node found by
   * ScriptLoader.findValueNode, walking in the same order as writeTestTree and writeSummary. The
   * anchor name joins l, procId, n, entryCounter and proc; for example, l2n5proc is the fifth
   * visited node at depth two. The started-by link points at the matching sum anchor that
   * writeSummary writes for the same node when that node has a result.
   */
  public static void process (int procId, int testId, FilterOutput out, Node node) {
  try {
    String counterString, title2;
    int i;

    TreeNode2 treeNode = null;
    procId++;
    entryCounter++;
    title2 = "Unknown";
    Object obj;
    Node [] children;
    String [] contents;
    if (node instanceof ParentedNode) {
      obj = ((ParentedNode) node).getTarget();
      if (obj instanceof String) {
         title2 = (String) obj;
       }
      treeNode = ScriptLoader.findValueNode (node);
    }

  // each process is written only once: a repeated value node skips this block, but its children
  // are still visited so the entry counter stays in step with writeSummary.
  if (treeNode != null && processIds.get(treeNode) == null) {
      counterString = "l"+ procId + "n" + entryCounter+"proc";
      processIds.put (treeNode, counterString);

      out.println("<A NAME=\""+counterString+"\"></A>");
      out.println("<hr><H3>Process information</H3>");
      contents = ScriptLoader.contents (treeNode);
      String content;
      for (i = 0; i < contents.length; i++) {
        content = HtmlEscaper.escape (contents[i]);
        out.println(content + "<br>");
      }
      out.println("<A HREF=#"+"l"+
                        procId + "n" + entryCounter+"sum"+">started by</A>");

    }

      // Children are visited only below .jst scripts, as in the other walks; testId receives the
      // child index but is not read here.
      if ((node instanceof ParentedNode) && (title2.endsWith(".jst"))) {
        children = node.getChildren ();
         if (children.length > 0) {
          for (i = 0; i < children.length; i++) {
            process (procId, i, out, children[i]);
          }
          return;
        }
      }

  }
   catch (Exception ex) {
     System.out.println ("Exc:"+ex.getMessage());
  }

  }


  /**
   * Searches depth first for a marker record whose first content starts with T, and returns the
   * rest read as epoch milliseconds and formatted with DateUtils.dateFormat. Nodes of kind 0 or 1
   * are searched only through their children; for other nodes the direct children are scanned
   * before recursing. Returns null when no marker is found; a marker whose remainder is not a
   * number throws NumberFormatException to the caller.
   */
  public static String findRunDate (Node node) {
    String result;
    if (node == null) {
      return (null);
    }

    if ((node.getKind () == 0) ||
        (node.getKind () == 1)) {
      if (node instanceof ParentedNode) {
        Node [] children = ((ParentedNode) node).getChildren ();
        if (children.length > 0) {
          for (int i = 0; i < children.length; i++) {
            result = findRunDate (children[i]);
            if (result != null) {
              return (result);
            }
          }
          // nothing here
          return (null);
        }
      }
      return (null);
    }
    else {
      result = "";

      Node [] stuff = node.getChildren();
      for (int i = 0; i < stuff.length; i++) {
        TreeNode2 treeNode = (TreeNode2) stuff [i];
        int kind = treeNode.getKind ();
        if ((char) kind == 'M') {  //possible marker
          String [] contents = ScriptLoader.contents (treeNode);
          if (contents[0].startsWith("T")) {
              long time = Long.parseLong (contents[0].substring(1));
              Date timestamp = new Date(time);
              String formattedDate = DateUtils.dateFormat.format (timestamp);
              return (formattedDate);

            }
          }
        }
      if ((node instanceof ParentedNode) &&
          (stuff.length > 0)) {
        // recurse into children
        for (int i = 0; i < stuff.length; i++) {
          result = findRunDate (stuff[i]);
          if (result != null) {
            return (result);
          }
        }
        return (null);
      }
      return (null);
    }
  }

  /**
   * Formats a millisecond count as hh:mm:ss.mmm. For 3723004, the hour division gives 1 with
   * 123004 left, then 2 minutes with 3004 left, then 3 seconds and 4 millis, giving 01:02:03.004.
   * Hours are not wrapped, so 100 hours shows as 100.
   */
  public static String formatDuration (long durationMillis) {
    // extract hours, min, sec & millis
    long hours, mins, secs, millis, partial;
    hours = durationMillis / millisPerHour;
    partial = durationMillis % millisPerHour;

    mins = partial / millisPerMinute;
    partial = partial % millisPerMinute;
    secs = partial / millisPerSecond;
    millis = partial % millisPerSecond;

    // Adding 1000 and dropping the first digit pads millis to three digits: 4 becomes 1004, then
    // 004.
    return (twoDigits(hours)+":"+twoDigits(mins)+":"+
            twoDigits(secs)+"."+String.valueOf(millis + 1000).substring(1));

  }

  /**
   * Save the result summary of the given node
   *
   */
  public void setSummary (ParentedNode parent) {
    // A null parent, or a parent without a value, leaves any earlier summary in place.
    if (parent == null || (parent.value() == null)) {
      return;
    }
    summary = (ProcessResult) parent.value().getObject();


  }

  /**
   * Writes a Details section with the log text for each non-.jst ParentedNode below node,
   * recursing through .jst scripts. It does not use entryCounter: its anchor joins l, procId, n
   * and testId, where testId is the child's index under its parent, and its back link targets the
   * same name with sum appended.
   */
  public static void writeDetails (int procId, int testId, FilterOutput out, Node node) {
  try {
    ParentedNode parent;
    String titleText;
    int i;
    ProcessResult result;
    Object obj;
    Node [] children;
    procId++;
    titleText = "Unknown";
    if (node instanceof ParentedNode) {
       parent = (ParentedNode) node;
        obj = parent.getTarget();
        if (obj instanceof String) {
          titleText = (String) obj;
        }
        if (!titleText.endsWith(".jst")) {
          result = (ProcessResult) node.value().getObject();

          out.println("<A NAME=\""+"l"+
                procId + "n" + testId+"\"></A>");
          out.println("<hr><H3>Details for: "+HtmlEscaper.escape (titleText)+"</H3>");
          String logText = buildLogText(parent);
          // buildLogText ends each line with a newline, which is the separator used here, so each
          // fragment is printed with its own br tag.
          String [] entries = StringUtils.splitOnKeep(logText, '\n', false);
          for (i = 0; i < entries.length; i++) {
            out.println(entries[i] + "<br>");
          }
          out.println("<A HREF=#"+"l"+
                            procId + "n" + testId +"sum"+ ">back</A>");
          return;
        }
        children = node.getChildren ();
        if (children.length > 0) {
          for (i = 0; i < children.length; i++) {
            writeDetails (procId, i, out, children[i]);
          }
          return;
        }
    }
   }
   catch (Exception ex) {
     System.out.println ("Exc:"+ex.getMessage());
  }

  }

  /**
   * For each node with a ProcessResult, writes a table of its counters and its duration, then the
   * log text for a single test, then links to its process section and back to the tree. It visits
   * the same nodes in the same order as writeTestTree and process, so entryCounter here matches
   * theirs for each node.
   */
  public static void writeSummary (int procId, int testId, FilterOutput out, Node node) {
     try {

       ParentedNode parent;
       String counterString, titleText, detailText = "";
       int i;
       ProcessResult result = null;
       procId++;
       entryCounter++;
       titleText = "Unknown";
       boolean isLeaf = false;
      TreeNode2 treeNode = null;
      Object obj;
      Node [] children;
      String [] contents;
      if (node instanceof ParentedNode) {
        parent = (ParentedNode) node;
        obj = parent.getTarget();
        if (obj instanceof String) {
           titleText = (String) obj;
        }
        // As in writeTestTree, the value object is read as the ProcessResult, and findValueNode
        // supplies the key used to look up the process anchor.
        result = (ProcessResult) node.value().getObject();

        treeNode = ScriptLoader.findValueNode (node);
      }

      else if (node instanceof TreeNode2) {
        isLeaf = true;
        treeNode = (TreeNode2) node;
        contents = ScriptLoader.contents ((TreeNode2) node);
        for (int j = 0; j < contents.length; j++) {
          detailText += contents[j]+"\n";
        }

        titleText = String.valueOf ((char) treeNode.getKind());
          }


    if (result != null) {
      // This anchor is the target of the started-by link that process writes for the same node.
      out.println("<A NAME=\""+"l"+
                  procId + "n" + entryCounter + "sum\"></A>");
      out.println("<hr><H3>Summary for: "+HtmlEscaper.escape (titleText)+"</H3>");
      out.println("<TABLE BORDER=1>");

      out.println("<tr><td>Normal</td><td>"+result.normalCount +
                                "</td></tr>");
      out.println("<tr><td>Exceptions</td><td>"+result.exceptionCount +
                                  "</td></tr>");
      out.println("<tr><td>Verifications passed</td><td>"+result.verifyPassedCount +
                                  "</td></tr>");
      out.println("<tr><td>Verifications failed</td><td>"+result.verifyFailedCount +
                                  "</td></tr>");
      out.println("<tr><td>Verification errors</td><td>"+result.verifyErrorCount +
                                    "</td></tr>");
      out.println("<tr><td>JS.check passed</td><td>"+result.checkPassedCount +
                                  "</td></tr>");
      out.println("<tr><td>JS.check failed</td><td>"+result.checkFailedCount +
                                  "</td></tr>");
      out.println("</TABLE>");

    out.println("<BR>");

      // The duration is shown through formatDuration, for example 01:02:03.004.
      out.println("<p>" +
          "Duration (hh:mm:ss.ms):" +
          formatDuration(result.elapsedTime) +
          "<br>" +
          "</p>");

      // Only a single test, whose title does not end in .jst, gets its log text inline; a script
      // gets only its table, and its children get their own sections.
      if (!titleText.endsWith(".jst")) {
          // show log text of a single test
             parent = (ParentedNode) node;
             out.println("<br><H3>Details for: "+HtmlEscaper.escape (titleText)+"</H3>");
             String logText = buildLogText(parent);
             String [] entries = StringUtils.splitOnKeep(logText, '\n', false);
             for (i = 0; i < entries.length; i++) {
               out.println(entries[i] + "<br>");
             }
    }
    // link back to process tree also
    counterString = (String) processIds.get(treeNode);
    if (counterString != null) {

        out.println("<A HREF=#"+counterString+">");
        out.println("<B>Process information</B>");
        out.println("</A><BR>");
      }

  // The back link name uses the same procId and entryCounter that writeTestTree passed to
  // html.writeEntry for this node.
  out.println("<A HREF=#"+"l"+
              procId + "n" + entryCounter+"tree"+ ">back</A><BR>");
  }
       // Recursion stops at leaves and at non-.jst nodes.
       if ((!isLeaf) && (titleText.endsWith(".jst"))) {
        children = node.getChildren ();
          if (children.length > 0) {
          for (i = 0; i < children.length; i++) {
            writeSummary (procId, i, out, children [i]);
          }
          return;
       }
    }
   }
  catch (Exception ex) {
    System.out.println ("Exc:"+ex.getMessage());
  }

  }
  }
