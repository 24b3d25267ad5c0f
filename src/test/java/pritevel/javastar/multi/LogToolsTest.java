package pritevel.javastar.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pritevel.javastar.result.ProcessResult;
import pritevel.utils.io.FilterOutput;

/**
 * The workers of -logfilter (LogFileReader.filter) and -logsum (VerificationRunner.checkAll) on a
 * log that goes on in a second file after a restart.
 */
public class LogToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws IOException {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test(timeout = 20000)
	public void filterAndSummaryFollowTheNextLog() throws Exception {
		File next = write("t.log1", "HRestarted\nMN 2.0.0.1.0\n1second out\n");
		File log = write("t.log", "MS demo.T\nMN 3.1.0.2.1\n1first out\n2first err\n+" + next.getPath() + "\n");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FilterOutput out = new FilterOutput(bytes);
		LogFileReader.filter("1", log.getPath(), out);
		out.close();
		String filtered = bytes.toString();
		assertTrue(filtered, filtered.startsWith("first out"));
		assertTrue(filtered, filtered.contains("second out"));
		assertTrue(filtered, !filtered.contains("first err"));

		File sum = new File(tmp.getRoot(), "sum.txt");
		assertTrue(VerificationRunner.checkAll(new String[] {log.getPath()}, sum.getPath()));
		String text = new String(Files.readAllBytes(sum.toPath()));
		assertTrue(text, text.contains("Normals:              2"));
		assertTrue(text, text.contains("Verifications passed: 5"));
		assertTrue(text, text.contains("JS.check failed:      1"));
	}
}
