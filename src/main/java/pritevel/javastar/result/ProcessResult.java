package pritevel.javastar.result;

/**
 * Result counts of a test run, summed up the tree of logged runs. A result line
 * "N|X p.f.e.cp.cf" counts into normalCount (N) or exceptionCount (X), then the five
 * verification and JS.check counts in that order. processCount counts runs continued in a
 * further process.
 */
public class ProcessResult
{
  public int normalCount = 0;
  public int exceptionCount = 0;
  public int verifyPassedCount = 0;
  public int verifyFailedCount = 0;
  public int verifyErrorCount = 0;
  public int checkPassedCount = 0;
  public int checkFailedCount = 0;
  public int processCount = 0;
  public long elapsedTime = 0L;

  public void add(ProcessResult other)
  {
    normalCount += other.normalCount;
    exceptionCount += other.exceptionCount;
    verifyPassedCount += other.verifyPassedCount;
    verifyFailedCount += other.verifyFailedCount;
    verifyErrorCount += other.verifyErrorCount;
    checkPassedCount += other.checkPassedCount;
    checkFailedCount += other.checkFailedCount;
    processCount += other.processCount;
    elapsedTime += other.elapsedTime;
  }

  public void setElapsedTime(long millis)
  {
    elapsedTime = millis;
  }
}
