/*
 * Parses one compiler message into file, line, column, message text and a warning flag, keeping
 * the raw text in sourceText. The constructor reads the three-line form, a "File.java:line: text"
 * header, a source line, then a caret line whose offset gives the column. The static parse reads a
 * one-line "file(line,column): text" form instead.
 */
package pritevel.utils.tools;

/**
 *  An object to hold a compile error's properties at the time the message
 *  is parsed.
 */

public class CompileMessage {
	public String sourceText;

	public String message;
	public int line = 0, column = 0;
	public String file = "";
	public  boolean warning = false; 

	private CompileMessage() {
	}

	public CompileMessage(String msgText) {
		sourceText = msgText;
		try {
			int len1 = msgText.indexOf('\n');
			int len2 = msgText.indexOf('\n', len1 + 1);
			String grp1 =  msgText.substring(0, len1);
			int fileEndIndx = grp1.indexOf(".java:") + 5;
			file =  grp1.substring(0, fileEndIndx);

			int i2 = grp1.indexOf(':', fileEndIndx + 1);
			String input2 =  msgText.substring(len2 + 1);
			
			// The caret's offset in the third line is taken as the column, so "    ^" gives 4.
			int caretIndx = input2.indexOf('^');
			
			column = caretIndx;
			line = Integer.parseInt(grp1.substring(fileEndIndx + 1, i2));
			message =  grp1.substring(i2 + 2);
			
		} catch (Exception e) {
			// Any malformed input, such as text with no newline, keeps the whole text as the
			// message with position 0,0.
			message = msgText;
			line = 0;
			column = 0;
		}
		int noteIndx = message.indexOf("Note:");
		// Only a "Note:" within the first three characters marks a warning.
		warning = noteIndx > -1 && noteIndx < 3;
		if (message.indexOf("Because it is used outside of its source file, it should be defined in a file") > -1)
			warning = true; 
		// javac 9+ names the kind before the text: "A.java:3: error: x", "A.java:3: warning: x".
		if (message.startsWith("warning: "))
			warning = true;
		if (message.startsWith("error: ") || message.startsWith("warning: "))
			message = message.substring(message.indexOf(' ') + 1);
	}

	public static CompileMessage parse(String msg) {
		CompileMessage err = new CompileMessage();
		err.sourceText = msg;
		err.message = msg;
		try {
			int i1 = msg.indexOf('(');
			int i2 = msg.indexOf(')', i1 + 1);
			err.file = msg.substring(0, (i1));
			err.message = msg.substring(msg.lastIndexOf(':') + 2, msg.length() - 1);
			err.warning = msg.indexOf("error") == -1;
			int i4 = msg.indexOf(',', i1);
			String tmp = msg.substring(i4 + 1, i2);

			err.line = Integer.parseInt(msg.substring(i1 + 1, i4));
			err.column = Integer.parseInt(tmp);
		} catch (Exception e) {
		}
		return err;
	}


	public String toString() {
		return new StringBuffer("Error: ").append(message).append("\n").append("Line: ").append(line).append("\nColumn: ").append(column).toString();
	}

}
