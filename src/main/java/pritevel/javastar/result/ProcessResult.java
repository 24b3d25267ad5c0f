package pritevel.javastar.result;

/**
 * Result counts of a test run, summed up the tree of logged runs. A result line
 * "N|X p.f.e.cp.cf" counts into: normalFlag (N) or exceptionCount (X), then timeoutCount
 * (verifications passed), assertCount (failed), crashCount (errors), skipCount (JS.check passed)
 * and hangCount (JS.check failed). processCount counts runs continued in a further process.
 */
public class ProcessResult
{
  public int normalFlag = 0;
  public int exceptionCount = 0;
  public int timeoutCount = 0;
  public int assertCount = 0;
  public int crashCount = 0;
  public int skipCount = 0;
  public int hangCount = 0;
  public int processCount = 0;
  public long elapsedTime = 0L;

  public void add(ProcessResult other)
  {
    normalFlag += other.normalFlag;
    exceptionCount += other.exceptionCount;
    timeoutCount += other.timeoutCount;
    assertCount += other.assertCount;
    crashCount += other.crashCount;
    skipCount += other.skipCount;
    hangCount += other.hangCount;
    processCount += other.processCount;
    elapsedTime += other.elapsedTime;
  }

  public void setElapsedTime(long millis)
  {
    elapsedTime = millis;
  }
}
