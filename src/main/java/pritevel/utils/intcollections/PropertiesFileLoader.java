package pritevel.utils.intcollections;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import pritevel.utils.streams.BufferedFileReader;

/**
 * Reads a file written from MultiValueProperties.toJoinedProperties line by line, without
 * building a Properties table first. Lines starting with '#' and lines without '=' are skipped.
 */
public class PropertiesFileLoader {
	protected File file;

	public PropertiesFileLoader(File file) {
		this.file = file;
	}

	public MultiValueProperties load() throws IOException {
		MultiValueProperties result = new MultiValueProperties();
		BufferedReader in = new BufferedFileReader(file);
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq == -1) continue;
				result.putJoined(line.substring(0, eq), line.substring(eq + 1));
			}
		} finally {
			in.close();
		}
		return result;
	}
}
