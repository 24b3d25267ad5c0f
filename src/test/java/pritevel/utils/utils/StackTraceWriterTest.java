package pritevel.utils.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StackTraceWriterTest {

	@Test
	public void currentStackTraceStartsAtTheCaller() {
		String trace = StringUtils.newRandomId();
		assertTrue(trace, trace.startsWith("\tat " + getClass().getName() + ".currentStackTraceStartsAtTheCaller("));
	}
}
