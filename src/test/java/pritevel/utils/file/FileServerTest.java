package pritevel.utils.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pritevel.utils.utils.SystemProps;

public class FileServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restoreDefault() {
		SystemApiHolder.setInstance(null);
	}

	@Test
	public void holderDefaultsToThisVm() {
		assertFalse(SystemApiHolder.isInstalled());
		assertSame(DefaultSystemApi.it, SystemApiHolder.getInstance());
		assertEquals(System.getProperty("user.home"), SystemProps.get("user.home"));
	}

	@Test(timeout = 20000)
	public void fileOperationsGoThroughTheServer() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Server.main(new String[] { String.valueOf(port) });
		InProcessExecutor remote = new InProcessExecutor("localhost", port);
		SystemApiHolder.setInstance(remote);
		assertTrue(SystemApiHolder.isInstalled());

		File dir = tmp.newFolder("served");
		PathFile pf = new PathFile(new File(dir, "a.txt"));
		FileWriterStream out = new FileWriterStream(pf);
		byte[] text = new byte[1200];
		for (int i = 0; i < text.length; i++) text[i] = (byte) ('a' + i % 26);
		out.write(text);
		out.close();
		assertEquals(new String(text, "ISO-8859-1"), pf.readText());
		assertEquals(1200, pf.length());
		assertTrue(pf.isFile());

		PathFile sub = new PathFile(dir.getPath(), "sub");
		assertTrue(sub.mkdir());
		assertTrue(new File(dir, "sub").setLastModified(1000000000000L));
		assertTrue(new File(dir, "a.txt").setLastModified(1500000000000L));
		FileIndex index = new FileIndex(remote, dir.getPath());
		index.sortByAttribute();
		assertArrayEquals(new String[] { "a.txt", "sub" }, index.getFiles());
		assertEquals(Long.valueOf(1000000000000L), index.getAttributes()[1].getAttribute(4));

		assertNull(remote.readFile(new File(dir, "none").getPath()));
		assertEquals("hi\n", remote.readString(remote.exec(new String[] { "sh", "-c", "echo hi" })));
	}

	@Test
	public void patternWithoutTrailingWildcardMatchesNamesThatRepeatItsEnd() throws Exception {
		File dir = tmp.newFolder("pattern");
		new File(dir, "test").createNewFile();
		new File(dir, "data").createNewFile();
		PathFile found[] = PathFile.expandPattern(dir.getPath() + File.separator + "*t");
		assertEquals(1, found.length);
		assertEquals("test", found[0].getName());
	}
}
