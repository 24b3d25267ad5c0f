package pritevel.utils.intcollections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import pritevel.utils.tree.NodeSource;
import pritevel.utils.tree.Trees;
import pritevel.utils.utils.StringUtils;

public class IntCollectionsTest {

	@Test
	public void intHashtable2GivesTheMarkerForAMissingKey() {
		IntHashtable2 counts = new IntHashtable2(2);
		assertEquals(-2147451651, counts.get("a"));
		for (int i = 0; i < 50; i++) counts.put("k" + i, i - 25);
		counts.put("a", 0);
		counts.put("a", 7);
		assertEquals(7, counts.get("a"));
		assertEquals(-25, counts.get("k0"));
		assertEquals(-2147451651, counts.get("k50"));
	}

	@Test
	public void intHashtableMapsIntsIncludingNegativesAndCollisions() {
		int[] keys = { 3, -3, 14, 25, 0, Integer.MIN_VALUE };
		Object[] values = { "a", "b", "c", "d", "e", "f" };
		IntHashtable table = IntArrays.hash(keys, values);
		for (int i = 100; i < 140; i++) table.put(i, Integer.valueOf(i));
		assertArrayEquals(values, IntArrays.valuesFor(table, keys));
		assertNull(table.get(4));
		assertEquals("c", table.remove(14));
		assertNull(table.remove(14));
		assertNull(table.get(14));
		assertEquals("d", table.get(25));
		assertEquals(Integer.valueOf(139), table.get(139));
	}

	@Test
	public void intVectorGrowsAndPopsAsTreesFindUsesIt() {
		assertArrayEquals(new int[] { 1, 4, 9, 12, 20, 31, 33, 34, 35, 36, 37, 38 },
				StringUtils.indexesOfChar("xaxxaxxxxaxxaxxxxxxxaxxxxxxxxxxaxaaaaaa", 'a'));
		final Object leaf = "leaf";
		final Object[] mid = { "x", leaf };
		final Object root = "root";
		NodeSource s = node -> node == root ? new Object[] { "dead", new Object(), mid }
				: node == mid ? mid : null;
		assertArrayEquals(new int[] { 2, 1 }, Trees.find(s, root, leaf));
	}
}
