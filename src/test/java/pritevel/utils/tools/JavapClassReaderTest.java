package pritevel.utils.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pritevel.utils.reflect3.ClassInfo;
import pritevel.utils.reflect3.Field2;
import pritevel.utils.reflect3.MethodSignature;

public class JavapClassReaderTest {

	@Test
	public void membersKeepArrayAndPlainTypesAndOnlyPublicOnesArePublic() throws Exception {
		ClassInfo info = new JavapClassReader().fullJavap("java.io.ByteArrayOutputStream");
		Map<String, String> returns = new HashMap<>();
		for (MethodSignature m : info.getMethods()) returns.put(m.getName(), m.getReturnType2());
		assertEquals("byte[]", returns.get("toByteArray"));
		assertEquals("void", returns.get("writeTo"));
		boolean sawBuf = false;
		for (Field2 f : info.getFields()) {
			if (f.getSignature().equals("buf")) {
				sawBuf = true;
				assertEquals("byte[]", f.getReturnType().toString());
				assertFalse(f.isPublic());
			}
		}
		assertTrue(sawBuf);

		info = new JavapClassReader().fullJavap("java.util.AbstractList");
		Map<String, Boolean> publicMethods = new HashMap<>();
		for (MethodSignature m : info.getMethods()) publicMethods.put(m.getName(), m.isPublic());
		assertEquals(Boolean.FALSE, publicMethods.get("removeRange"));
		assertEquals(Boolean.TRUE, publicMethods.get("clear"));
		// a transient field keeps its type and name
		assertEquals("modCount", info.getFields()[0].getSignature());
		assertEquals("int", info.getFields()[0].getReturnType().toString());
	}
}
