package pritevel.utils.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StackTraceWriterTest {

	@Test
	public void currentStackTraceStartsAtTheCaller() {
		String trace = StringUtils.currentStackTrace();
		assertTrue(trace, trace.startsWith("\tat " + getClass().getName() + ".currentStackTraceStartsAtTheCaller("));
	}
}
