package pritevel.utils.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;

public class PropertiesUtilTest {

	@Test
	public void savedPropertiesLoadBackFromTheirFile() throws Exception {
		Properties p = new Properties();
		p.put("a#Text", "x = y\tz\\");
		p.put("b", "\u00e9\u4e2d");
		File f = File.createTempFile("gold", ".props");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			PropertiesUtil.save(p, out, "gold", true);
		}
		Properties back = PropertiesUtil.loadFromString(f.getPath());
		assertEquals(p, back);
	}
}
