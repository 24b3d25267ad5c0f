package pritevel.utils.streams;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import pritevel.utils.io.IndentingWriter;

public class AutoFlushWriterTest {

	@Test
	public void aLogLineReachesTheStreamAsItIsWritten() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new IndentingWriter(new AutoFlushWriter(out)).write(0, "note: x", true);
		assertTrue(out.toString(), out.toString().contains("note: x"));
	}
}
