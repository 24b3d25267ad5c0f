package pritevel.utils.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SmallMapTest {

	@Test
	public void anUpdateLosesNoEntryBeforeTheMapIsFull() {
		SmallMap map = new SmallMap(3);
		String a = "a", b = "b", c = "c", d = "d";
		map.put(a, "1");
		map.put(b, "2");
		map.put(a, "3");
		map.put(c, "4");
		assertEquals("3", map.get(a));
		assertEquals("2", map.get(b));
		assertEquals("4", map.get(c));
		map.put(d, "5");
		assertNull(map.get(a));
		assertEquals("5", map.get(d));
	}
}
