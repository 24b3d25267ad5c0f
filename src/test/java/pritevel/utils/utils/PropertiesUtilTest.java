package pritevel.utils.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.junit.Test;

public class PropertiesUtilTest {

	@Test
	public void savedPropertiesLoadBackFromTheirText() throws Exception {
		Properties p = new Properties();
		p.put("a#Text", "x = y\tz\\");
		p.put("b", "\u00e9\u4e2d");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PropertiesUtil.save(p, out, "gold", true);
		String text = out.toString("ISO-8859-1");
		Properties back = PropertiesUtil.loadFromString(text);
		assertEquals(p, back);
	}
}
