/*
 * Shows a source file in a ScrollTextPane and highlights one line in it. File text is cached per
 * file name together with its last-modified time, so a file is re-read only when it changes.
 * action searches the current stack trace for tracePrefix and takes the first later frame whose
 * class is not under a skip prefix, then highlights that frame's file and line. The three-argument
 * highlight turns a bare file name into a classpath location derived from the class's package,
 * caches that lookup, loads the file and writes "file: ... line: ..." to the status field or
 * label. skipPrefixes is static, so every instance shares it.
 */
package pritevel.javastar.gui;

import java.awt.TextField;
import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

import pritevel.javastar.multi.FileAccess;
import pritevel.utils.base.Task;
import pritevel.utils.converter.CharStripConverter;
import pritevel.utils.holder.MutableInt;
import pritevel.utils.file.PathFile;
import pritevel.utils.utils.StackTraceLine;
import pritevel.utils.utils.StringArrays;
import pritevel.utils.utils.StringUtils;
import pritevel.utils.utils.SystemProps;

public class
	HighlightController
	implements
	Task
	{
		
	/**
	 * sourceCache is a cache of the file contents to be displayed
	 */
	Hashtable sourceCache = new Hashtable();
	/**
	 * timestampCache a cache of the latest time-stamp
	 * on a file, for refreshing the cached file
	 */
	Hashtable timestampCache = new Hashtable();
	
	/**
	 * Maps a package-relative path such as "a/b/C.java" to the classpath path where it was found.
	 * Misses are not stored, so they are searched again on every call.
	 */
	Hashtable classPathCache = new Hashtable();
	
	/**
	 * Name of the file now in the view; load skips work when asked for this same name.
	 */
	String currentFile = null;
	
	/**
	 * Stays -1 until the first highlight.
	 */
	int currentLine = -1;
	
	ScrollTextPane view;
	
	String tracePrefix;

	TextField statusField = null;
	TextLabel statusLabel = null;
	
	public static	final	String	LIB_PREFIX = "pritevel.javastar.lib.";
	/**
	 * Null means accept accepts every frame.
	 */
	static
		String[]
	skipPrefixes = null;

	public
	HighlightController
	(ScrollTextPane view) {
		this.view = view;
	}

	public
	HighlightController
	(ScrollTextPane view, String tracePrefix) {
		this.view = view;
		this.tracePrefix = tracePrefix;
	}
	
		/**
		 * Rejects a frame whose class name starts with any skip prefix; with prefix "java." the
		 * frame of class "java.lang.Thread" is rejected.
		 */
		public
		static
			boolean
		accept(StackTraceLine trace) {
			if (skipPrefixes == null) {
				return true;
			}
			String className = trace.className;
			for (
				int c = -1;
				++c < skipPrefixes.length;) {
				if (className.startsWith(skipPrefixes[c])) {
					return false;
				}
			}
			return true;
		}
	
		public
	void
	action() {
		// With no tracePrefix set, action does nothing.
		if (tracePrefix == null) {
			return;
		}
		MutableInt line = new MutableInt();
		// line is an out-parameter that receives the chosen frame's line number.
		ScriptEntry e = findSourceLocation(tracePrefix, line);
		//Don't replace last view!
		if (e == null) {
			return;
		}
			// displayName arrives as "class.method", which highlight splits to find the package.
			highlight(e.displayName, e.filename, line.value);
	}
		
	/**
	 * Clearing currentFile makes the next load of the same name go through the cache and timestamp
	 * check again.
	 */
	public void clear()
		{
		currentFile = null;
		}

	public String getFile()
		{
		return currentFile;
		}
 
	public int getLine()
		{
		return currentLine;
		}
         
	public void setView(ScrollTextPane v)
		{
		view = v;
		}
		
		/**
		 * Returns null when id is not in the trace, when no newline follows it, when no frame
		 * passes accept, or when parsing throws (the message goes to stderr).
		 */
		public
			static
		ScriptEntry
		findSourceLocation(String id, MutableInt line) {
			
			String text = StringUtils.currentStackTrace();
			
			int start = text.indexOf(id);
			if (start == -1) {
				return null;
			}
			int end = text.indexOf('\n', start);
			if (end == -1) {
				return null;
			}
			// Only the text after the matching line is parsed, so the line that contains id is
			// never chosen.
			String s = text.substring(end + 1);
			try {
				StackTraceLine[] elements =
					StackTraceLine.getElements(s);
				StackTraceLine element = null;
				// The loop stops at the first frame that passes accept.
				for
					(
					int index = -1;
					element == null &&
					++index < elements.length;
					) {
					if (accept(elements[index])) {
						element = elements[index];
					}
				}
				if (element == null) {
					return null;
				}
				line.setValue(element.LineNumber);
				return new ScriptEntry(
					element.className + '.' + element.methodName,
						element.fileName);
			} catch (Exception e) {
				System.err.println("Except:" + e.getMessage());
			}
			return null;
		}

	public void highlight(String fileName, int line)
		{
		if (view == null) return;
		if (!fileName.equals(currentFile)) {
			load(fileName);
		}
		view.highlightLine(line + 2);
		
		currentLine = line;

		if (statusField != null) {
			statusField.setText("file: " + fileName + "    line: " +
				line);
		} else if (statusLabel != null) {
			statusLabel.setText("file: " + fileName + "    line: " +
				line);
		}
		
		}
		
	/**
	 * For displayName "a.b.C.run" and fileName "C.java", the class is "a.b.C", its package path is
	 * "a/b" (with "/" as separator) and the key is "a/b/C.java". If a classpath entry holds that
	 * path it is loaded; otherwise "C.java" is loaded as given.
	 */
	public
		void
	highlight(
		String displayName,
		String fileName,
		int lineNumber) {
		if (view == null) { // no-op in this case!
		return;
		}
		String fileNameToLoad = fileName;
			{
			int classNameEnd =
				displayName.lastIndexOf('.');
			if (classNameEnd != -1) {
				String fullClassName =
					displayName.substring(
						0,
						classNameEnd);
				String cacheKey =
					fileNameToLoad;
				int packageEnd =
					fullClassName.lastIndexOf('.');
					// A class with no package leaves the key as the bare file name.
					if (packageEnd != -1) {
					String packagePath =
						fullClassName.substring(
							0,
							packageEnd).replace('.', PathFile.separatorChar);
					cacheKey =
						packagePath +
							PathFile.separator +
							fileNameToLoad;
					}
				Object cachedPath =
					classPathCache.get(cacheKey);
				if (cachedPath != null) {
					fileNameToLoad =
						(String) cachedPath;
				} else {
					String classPathPath =
						findSourceOnClassPath(
							cacheKey);
					if (classPathPath != null) {
						classPathCache.put(cacheKey, classPathPath);
						fileNameToLoad =
							classPathPath;
					}
				}
			}
			}
		if (fileNameToLoad.equals(currentFile) ==
			false) {
				load(fileNameToLoad);
		}
		view.highlightLine(lineNumber);
		currentLine = lineNumber;
		// The status shows the name passed in, not the resolved classpath path.
		if (statusField != null) {
			statusField
				.setText(
					"file: "
						+ fileName
						+ "    line: "
						+ lineNumber);
		} else if (statusLabel != null) {
			statusLabel
				.setText(
					"file: "
						+ fileName
						+ "    line: "
						+ lineNumber);
		}
	}

		
	
	/**
	 * Serves the cached text when both the text and its timestamp are present and the timestamp
	 * equals the file's current lastModified; otherwise it reads the file line by line and joins
	 * the lines with "\n".
	 */
	public void load(String fileName)
		{
		if (view == null) {
			return;
		}
		if (fileName.equals(currentFile)) {
			return;
		}
			Object textObject = sourceCache.get(fileName);
			File file = new File(fileName);
			// The time is taken before reading, and that value is what gets cached.
			long time = FileAccess.lastModified(file);
			Object cachedTime = timestampCache.get(fileName);
			if (cachedTime != null && textObject != null &&
					((Long)cachedTime).longValue() == time) {
				view.setText((String)textObject);
				currentFile = fileName;
				return;
			} else {
				try {
					StringBuffer sb = new StringBuffer();
					String[] lines = StringUtils.readLines(
						FileAccess.openInputStream(fileName));
					for (
						int line = -1;
						++line < lines.length;) {
						sb.append(lines[line]);
						sb.append("\n");
					}
			 		String text = sb.toString();
					view.setText(text);
					sourceCache.put(fileName, text);
					timestampCache.put(fileName, new Long(time));
					currentFile = fileName;
					return;
				} catch (Exception e) {
					// The failure text is cached under the file's timestamp, so the same message
					// is served until the file's modified time changes.
					String text = "Can't find file:" + fileName + "\n";
					sourceCache.put(fileName, text);
					timestampCache.put(fileName, new Long(time));
					view.setText(text);
					currentFile = fileName;
				}
			}
		}
		
		/**
		 * Tries each classpath entry joined with path and returns the first that exists. It
		 * returns null when none match or when an exception stops the scan.
		 */
		public
			String
		findSourceOnClassPath(String path) {
			String classPath = SystemProps.getClassPath();
			StringTokenizer tokens =
				new StringTokenizer(classPath, PathFile.pathSeparator);
			try {
				while (tokens.hasMoreTokens()) {
					String classPathToken = tokens.nextToken();
					PathFile file =
						new PathFile(classPathToken + PathFile.separator + path);
					if (file.exists()) {
						return file.getPath();
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		public
				static
			void
		setSkipPrefixes(String[] prefixes) {
			// A null or empty array clears the filter, so every frame is accepted.
			if (prefixes == null || prefixes.length == 0) {
				skipPrefixes = null;
			} else {
				// Carriage-return and newline characters are stripped from each prefix before it
				// is stored.
				char[] strip = new char[] {'\r', '\n'};
			skipPrefixes =
				StringArrays
					.convertInPlace(
						prefixes
					,	new CharStripConverter(strip)
						);
			}
		}
		
	/**
	 * Status field must be non-null to use it
	 */
		public
	void
	setStatusField(TextField f) {
		statusField = f;
	}

	/**
	 * Status label must be non-null to use it
	 */
		public
	void
	setStatusLabel(TextLabel l) {
		statusLabel = l;
	}

		/**
		 * Finds the trace line containing exceptionName, then takes the next "(" after it and
		 * returns the text up to the following ':' as the name. For "at a.B.m(B.java:42)" it
		 * returns "B.java" and sets line to 42.
		 */
		public
			static
		String
		findMethodName(String exceptionName, MutableInt line) {
			
			String text = StringUtils.currentStackTrace();
			
			String name = null;
			int start = text.indexOf(exceptionName);
			if (start == -1) {
				return null;
			}
			int end = text.indexOf('\n', start);
			if (end == -1) {
				return null;
			}
			start = text.indexOf('(', end) + 1;
			// indexOf gives -1 when there is no "(", and adding 1 turns that into 0.
			if (start == 0) {
				return null;
			}
			int linePos = text.indexOf(':', start);
			if (linePos == -1) {
				return null;
			}
			end = text.indexOf(')', linePos + 1);
			if (end == -1) {
				return null;
			}
				
			name = text.substring(start, linePos);
			String lineString =
				text.substring(linePos + 1, end);
			// If the text between ':' and ')' is not an integer, the method returns null and line
			// is left unchanged.
			try {
				line.setValue(
					Integer.parseInt(
						lineString));
			} catch (Exception e) {
				return null;
			}
			return name;
		}
	}
//End of File
