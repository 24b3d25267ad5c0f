package pritevel.utils.order;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class MergeSorterTest {
	@Test
	public void sortsStablyAndKeepsTheInputArray() {
		OrderComparator byLength = (a, b) -> ((String) a).length() - ((String) b).length();
		Object[] in = { "ccc", "b", "aa", "a", "dd" };
		Object[] out = MergeSorter.sort(byLength, in);
		assertArrayEquals(new Object[] { "b", "a", "aa", "dd", "ccc" }, out);
		assertArrayEquals(new Object[] { "ccc", "b", "aa", "a", "dd" }, in);
	}
}
