package pritevel.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

import pritevel.utils.base.LineConstants;

public class FilterOutputTest {

	@Test
	public void printsThroughAbstractPrintStreamAsTextPrinter() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		TextPrinter tp = new FilterOutput(bytes);
		tp.print(12);
		tp.print('x');
		tp.println("ab\u00e9");
		tp.println(true);
		tp.close();
		assertEquals("12xab\u00e9" + LineConstants.LINE_SEPARATOR + "true" + LineConstants.LINE_SEPARATOR,
				new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1));
		assertFalse(tp.checkError());
	}

	@Test
	public void autoFlushPushesEachLineThroughABuffer() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FilterOutput auto = new FilterOutput(new BufferedOutputStream(bytes), true);
		auto.println("line");
		assertEquals("line" + LineConstants.LINE_SEPARATOR, bytes.toString());

		ByteArrayOutputStream bytes2 = new ByteArrayOutputStream();
		FilterOutput plain = new FilterOutput(new BufferedOutputStream(bytes2));
		plain.println("line");
		assertEquals("", bytes2.toString());
		plain.flush();
		assertEquals("line" + LineConstants.LINE_SEPARATOR, bytes2.toString());
	}

	@Test
	public void failuresShowOnlyInCheckError() {
		FilterOutput broken = new FilterOutput(new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		});
		broken.println("lost");
		assertTrue(broken.checkError());
	}

	@Test
	public void keyedLineFileFollowsTheContinuationLine() throws IOException {
		java.io.File more = java.io.File.createTempFile("keyed", ".log");
		more.deleteOnExit();
		TextFiles.writeRaw(more, "Cthree\nAfour\n");
		StringInputStream in = new StringInputStream("Aone\n\nBtwo\n+" + more.getPath() + "\n");
		KeyedLineFile table = new KeyedLineFile(in, '+');
		assertEquals("ABC", new String(sorted(table.getUniqueKeys())));
		assertEquals(java.util.Arrays.asList("one", "three", "four"),
				java.util.Arrays.asList(table.filter(new char[] { 'A', 'C', 'A' })));
	}

	@Test
	public void streamConcatenatorWritesTheLastLineWithoutNewline() throws IOException {
		java.io.File part = java.io.File.createTempFile("part", ".txt");
		part.deleteOnExit();
		TextFiles.writeRaw(part, "abc\ndef");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		java.io.PrintStream out = System.out;
		// Buffered and flushed at each newline, as the standard output is.
		System.setOut(new java.io.PrintStream(new BufferedOutputStream(bytes), true));
		try {
			StreamConcatenator.main(new String[] { part.getPath() });
		} finally {
			System.setOut(out);
		}
		assertEquals("abc\ndef", bytes.toString());
	}

	private static char[] sorted(char[] c) {
		char[] copy = c.clone();
		java.util.Arrays.sort(copy);
		return copy;
	}
}
