package pritevel.javastar.result;

import pritevel.utils.tree2.TreeNode2;

/**
 * The counts of one result line as ScriptRunner2.writeResultLog writes it to the machine log:
 * "N p.f.e.cp.cf" after a normal end, "X p.f.e.cp.cf" after an exception, where the five numbers
 * are verifications passed, failed and in error, then JS.check passed and failed.
 */
public class ParsedResult extends ProcessResult
{
  /**
   * @param process the run went on in a further process (its log holds header lines)
   */
  public ParsedResult(boolean process, boolean exception, boolean normal,
                      int vp, int vf, int ve, int cp, int cf)
  {
    processCount = process ? 1 : 0;
    exceptionCount = exception ? 1 : 0;
    normalCount = normal ? 1 : 0;
    verifyPassedCount = vp;
    verifyFailedCount = vf;
    verifyErrorCount = ve;
    checkPassedCount = cp;
    checkFailedCount = cf;
  }

  /**
   * Null when the line is not a result line.
   */
  public static ParsedResult parse(String line, boolean process)
  {
    if (line == null || line.length() < 3 || line.charAt(1) != ' ')
      return null;
    char kind = line.charAt(0);
    if (kind != 'N' && kind != 'X')
      return null;
    String[] parts = line.substring(2).trim().split("\\.", -1);
    if (parts.length != 5)
      return null;
    int[] n = new int[5];
    try {
      for (int i = 0; i < 5; i++)
        n[i] = Integer.parseInt(parts[i]);
    }
    catch (NumberFormatException e) {
      return null;
    }
    return new ParsedResult(process, kind == 'X', kind == 'N', n[0], n[1], n[2], n[3], n[4]);
  }

  /**
   * The result of a key node of a parsed log, or null when it holds no result line.
   */
  public static ProcessResult parseNode(TreeNode2 node, boolean process)
  {
    return parse(ScriptLoader.textOf(node), process);
  }
}
