package pritevel.javastar.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParsedResultTest {

	@Test
	public void readsTheCountsOfAResultLine() {
		ParsedResult r = ParsedResult.parse("X 3.1.2.4.5", false);
		assertEquals(0, r.normalCount);
		assertEquals(1, r.exceptionCount);
		assertEquals(3, r.verifyPassedCount);
		assertEquals(1, r.verifyFailedCount);
		assertEquals(2, r.verifyErrorCount);
		assertEquals(4, r.checkPassedCount);
		assertEquals(5, r.checkFailedCount);
		assertEquals(0, r.processCount);
	}

	@Test
	public void rejectsLinesThatAreNoResult() {
		assertNull(ParsedResult.parse("S MyScript", false));
		assertNull(ParsedResult.parse("N 1.2.3", false));
		assertNull(ParsedResult.parse("T1234567", true));
	}
}
