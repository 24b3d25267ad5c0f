/*
 * Collects written bytes in memory and, on close, writes them to the owning PathFile as text,
 * normalizing line ends first when encode is set.
 */
package pritevel.utils.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import pritevel.utils.io.TextFiles;
import pritevel.utils.utils.StringUtils;

/**
* ByteArrayOutputStream that writes its content to its
* associated file upon closing, with certain byte conversions done.
*/
public class FileBytesStream extends ByteArrayOutputStream {

protected PathFile owner;
protected boolean encode;

public FileBytesStream(PathFile owner, boolean encode) {
	this.owner = owner;
	this.encode = encode;
}

public void close() throws IOException {
	super.close();
	String contents = toString();
	if (encode) {
		contents = TextFiles.normalizeLineEnds(contents);
	}
	// Under 30000 characters the text goes through a non-appending FileWriterStream as bytes;
	// longer text goes to the owner's writeString in one call.
	if (contents.length() < 30000) {
		FileWriterStream stream = new FileWriterStream(owner, false);
		byte bytes[] = StringUtils.toBytes(contents);
		stream.write(bytes, 0, bytes.length);
		stream.close();
	} else
		owner.writeString(contents);
}

}
