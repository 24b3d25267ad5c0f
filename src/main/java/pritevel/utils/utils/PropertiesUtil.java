package pritevel.utils.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import pritevel.utils.io.LimitedOutputStream;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.io.ResourceFile;
import pritevel.utils.io.ResourceEntry;
import pritevel.utils.io.BufferedOutput;
import pritevel.utils.io.ContinuationInputStream;
import pritevel.utils.io.StringInputStream;
import pritevel.utils.collections.StringPair;

/**
 *  This class loads properties from files, streams, and strings.  It can also
 *  stringify and save them to streams too.
 *
 *
 */
public class PropertiesUtil {

    /**
     * Passed to LimitedOutputStream when saving, and used as the initial capacity of the buffer in
     * readToken.
     */
    public static final int BUFFER_SIZE = 250;

    /**
     *  Converts an array of pairs to a property object.
     *
     *
     *@param  pairs  The array of pairs.
     *@return        To properties.
     */
    public static Properties toProperties(StringPair[] pairs) {
        Properties p = new Properties();
        for (int i = 0; i < pairs.length; ++i) {
            StringPair pair = pairs[i];
            // A later pair with the same key replaces an earlier one. Properties rejects a null
            // key or value with a NullPointerException.
            p.put(pair.getFirst(),
                  pair.getSecond2());
        }
        return p;
    }

    /**
     *  Loads a properties file.  The whole file is read into memory and parsed
     *  as key=value lines; lines starting with '#' are skipped.  Parsing stops
     *  at a line without a newline or without an '='.  Values containing a
     *  backslash are unescaped.
     *
     *
     *@param  filename          Name of a properties file to read.
     *@return                   The properties from the file.
     *@exception  IOException
     */
    public static Properties loadPropertiesFile(String filename)
      throws java.io.IOException {
        // load the whole file to a byte array
        byte[] bytes = new byte[(int) (new File(filename)).length()];
        // The array is sized from the file length cast to int. readFully throws EOFException if
        // the file is shorter by the time it is read.
        FileInputStream fin = new FileInputStream(filename);
        DataInputStream din = new DataInputStream(fin);
        try {
            din.readFully(bytes);
        } finally {
            din.close();
        }

        // now create a properties table and parse the bytes;
        Properties props = new Properties();
        int p = 0;
        // Lines are handled one at a time starting at p. A last line without a trailing newline is
        // dropped. A non-comment line without '=', including a blank line, ends parsing, so
        // nothing after it is read.
        while (p < bytes.length) {
            // find the '=' and '\n'
            int e, n;
            e = n = -1;
            boolean shouldUnescape = false;
            // The scan stops at the first newline and records only the first '=' before it. So the
            // key ends at the first '=' and any later '=' stays in the value. A backslash anywhere
            // on the line, key included, marks the value for unescaping.
            for (int i = p; n == -1 && i < bytes.length; ++i) {
                byte b = bytes[i];
                // check if we need to unescape
                if (b == 0x5C) shouldUnescape = true;

                if (b == 0x0A /* '\n' */) n = i;
                else if (e == -1 && b == 0x3D /* '=' */) e = i;
            }
            // check for corruption or end of file
            if (n == -1) break;
            // add only if not a comment
            if (bytes[p] != 0x23 /* '#' */) {
                // we're ok, so parse things up
                if (e == -1) break;
                // Key and value are decoded with the platform default charset. For example, the
                // line a=b=c gives key a and value b=c. With CRLF line ends, the '\r' stays at the
                // end of the value.
                String key = new String(bytes, p, e - p);
                String value = new String(bytes, e + 1, n - e - 1);
                if (shouldUnescape) {
                    value = StringUtils.unescapeJava(value);
                }
                props.put(key, value);
            }
            // update the position
            p = n + 1;
        }
        return props;
    }

    /**
     *  Converts a value from 0 to 15 to its hex digit.
     *
     *
     *@param  b  Hex value
     *@return    Character associated with it
     */
    static char hex(int b) {
        // Only 0 to 15 is meaningful. Values above 9 map to upper-case letters, so 11 gives 'B'
        // and 3 gives '3'.
        if (b > 9) return (char) (65 + (b - 10));
        else return (char) (48 + b);
    }

    /**
     *  Gets all the keys for the properties.
     *
     *
     *@param  p  The properties to get the keys from.
     *@return    An array of the properties keys.
     */
    public static String[] keys(Properties p) {
        // The order follows the Hashtable enumeration and is unspecified.
        return (StringUtils.vectorToArray(
          VectorUtils.fromEnumeration(p.keys())));
    }

    /**
     *  Reads a property list from an InputStream.
     *
     *
     *@param  properties                The properties object to load the values
     *      into.
     *@param  in                        the input stream to read from.
     *@exception  IOException  if an IO Exception occurs.
     */
    public static void load(Properties properties, InputStream in) throws IOException {
        // Locking on properties keeps a concurrent save on the same object from seeing a
        // half-loaded table.
        synchronized (properties) {
            for (int c = in.read();; c = in.read()) {
                switch (c) {
                    case -1:
                        return;      // end of file
                    // Leading whitespace and blank lines are skipped before a key starts.
                    case ' ':
                    // skip whitespace
                    case '\r':
                    case '\n':
                    case '\t':
                        break;
                    case '#':
                    case '!':
                        //  skip comments
                        while (true) {
                            c = in.read();
                            if (c < 0 || c == '\n' || c == '\r') break;
                        }
                        break;
                    default:
                        // The key ends at the first unescaped '=', which readToken consumes, so
                        // the value starts at the next byte. A key with no '=' runs on past
                        // newlines, and at end of input the value is empty.
                        String key = readToken(c, in, "=");
                        // Leading spaces of the value are kept.
                        String value = readToken(in.read(), in, "\n\r");
                        properties.put(key, value);
                        break;
                }
            }
        }
    }

    /**
     *  Returns a string of the name-value pairs in the properties.
     *
     *
     *@param  p        The properties to write.
     *@param  comment  A comment to save with the properties, or null if no
     *      comment is desired.
     *@return          A string of the properties as name=value followed by the
     *      newline char.
     *@exception  IOException
     */
    public static String saveToString(Properties p,
                                      String comment)
      throws IOException {
        // bstream.toString decodes the bytes with the platform default charset.
        ByteArrayOutputStream bstream = new ByteArrayOutputStream();
        LimitedOutputStream lstream = new LimitedOutputStream(bstream,
                                                              BUFFER_SIZE);
        save(p, lstream, comment);
        lstream.close();
        return bstream.toString();
    }

    /**
     *  Writes a string to "out" escaping special characters.
     *
     *
     *@param  out              Output to write the escaped string to.
     *@param  s                String to write to the byte stream.
     *@param  allowUnicode     true writes characters above 0xFF unescaped,
     *      false escapes them too.
     */
    static void writeEscaped(FilterOutput out, String s, boolean allowUnicode) {
        char[] sChars = s.toCharArray();
        for (int i = 0; i < sChars.length; ++i) {
            char c = sChars[i];
            switch (c) {
                case '\\':
                    out.write(0x5C /* '\\' */);
                    out.write(0x5C /* '\\' */);
                    break;
                case '\t':
                    out.write(0x5C /* '\\' */);
                    out.write(0x74 /* 't' */);
                    break;
                case '\r':
                    out.write(0x5C /* '\\' */);
                    out.write(0x72 /* 'r' */);
                    break;
                case '\n':
                    out.write(0x5C /* '\\' */);
                    out.write(0x6E /* 'n' */);
                    break;
                // '=' is escaped so that it can't be taken for the key separator when read back.
                // readToken turns \= back into =.
                case 0x3d:  // '='
                    out.write(0x5C /* '\\' */);
                    out.write(0x3D /* '=' */);
                    break;
                default:
                    if ((c < 0x20 || c > 0x7E)
                      && ((!allowUnicode) ? true : c <= 0xFF)) {
                        out.write(0x5C /* '\\' */);
                        out.write(0x75 /* 'u' */);
                        out.write(hex((c >> 12) & 0xF));
                        out.write(hex((c >> 8) & 0xF));
                        out.write(hex((c >> 4) & 0xF));
                        out.write(hex(c & 0xF));
                    } else {
                        out.write(c);
                    }
            }
        }
    }

    /**
     *  Loads properties from a single string of lines where there might be
     *  a continuation sequence.
     *
     *
     *@param  fileLines  lines comprised of one big string, with \n where a
     *      newline is expected
     *@return            The properties from the string.
     *@exception  IOException
     */
    public static Properties loadFileWrapped(String fileLines)
      throws IOException {
        StringInputStream sin = new StringInputStream(fileLines);
        ContinuationInputStream cin = new ContinuationInputStream(sin);
        Properties p = new Properties();
        load(p, cin);
        return p;
    }

    /**
     *  Loads properties from a single string, one each line, like a file does.
     *
     *
     *@param  fileLines          String of properties one each line.
     *@return                    The properties from the string.
     *@exception  IOException
     */
    public static Properties loadFile(String fileLines)
      throws IOException {
        StringInputStream sin = new StringInputStream(fileLines);
        Properties p = new Properties();
        load(p, sin);
        return p;
    }

    /**
     *  Reads from a stream until a certain delimiter is found.
     *
     *
     *@param  firstRead         the first byte read from a stream.
     *@param  in                the input stream from which to read.
     *@param  terminalMarkers   the delimiters that signal an end.
     *@return                   The token value
     *@exception  IOException
     */
    static String readToken(int firstRead, InputStream in, String terminalMarkers)
      throws IOException {
        StringBuffer buf = new StringBuffer(BUFFER_SIZE);
        int c = firstRead;
        // End of input (-1) or any character in terminalMarkers ends the token. The terminator is
        // consumed and not included.
        while (c >= 0 && terminalMarkers.indexOf(c) == -1) {
            int next = 0;
            escape: {
                if (c == '\\') {
                    switch (c = in.read()) {
                        case '\n':
                            break;
                        case '\r':
                            // verify the next character is a newline or a whitespace
                            if ((c = in.read()) != '\n' && c != ' ' && c != '\t') {
                                continue;
                            }
                            break;
                        case 'n':
                            c = '\n';
                            // next is read ahead here because the bottom of the loop always
                            // continues with next.
                            next = in.read();
                            break escape;
                        case 'r':
                            c = '\r';
                            next = in.read();
                            break escape;
                        case 't':
                            c = '\t';
                            next = in.read();
                            break escape;
                        case 'u': {
                            int digit;
                            // skip multiple u's.
                            while ((digit = in.read()) == 'u') {}

                            int value = 0;

                            // read 4 characters as a digit
                            digits: for (int i = 0; i < 4; i++) {
                                // Reading one ahead means that after four digits, next already
                                // holds the character after the escape.
                                next = in.read();
                                switch (digit) {
                                    case '0':
                                    case '1':
                                    case '2':
                                    case '3':
                                    case '4':
                                    case '5':
                                    case '6':
                                    case '7':
                                    case '8':
                                    case '9':
                                        value = (value << 4) + digit - '0';
                                        break;
                                    case 'A':
                                    case 'B':
                                    case 'C':
                                    case 'D':
                                    case 'E':
                                    case 'F':
                                        value = (value << 4) + 10 + digit - 'A';
                                        break;
                                    case 'a':
                                    case 'b':
                                    case 'c':
                                    case 'd':
                                    case 'e':
                                    case 'f':
                                        value = (value << 4) + 10 + digit - 'a';
                                        break;
                                    default:
                                        // A non-hex character ends the escape early, and the value
                                        // gathered so far becomes the character.
                                        break digits;
                                }
                                digit = next;
                            }
                            c = value;
                            break escape;
                        }
                        default:
                            next = in.read();
                            break escape;
                    }
                    // line continuation: skip the whitespace starting the next line
                    while ((c = in.read()) == ' ' || c == '\t') {}
                    // continue tests the first character of the next line against the terminators
                    // instead of appending it.
                    continue;
                }
                next = in.read();
            }
            // Escaped characters are appended without being checked against terminalMarkers, so \=
            // stays in a key and \n stays in a value.
            buf.append((char) c);
            c = next;
        }
        return buf.toString();
    }

    /**
     *  Saves to a properties file.
     *
     *
     *@param  filename          Name of the properties file
     *@exception  IOException
     */
    public static void saveFile(Properties props, String filename)
      throws java.io.IOException {
        saveFile(props, filename, null);
    }

    /**
     *  Saves to a properties file.
     *
     *
     *@param  filename          Name of the properties file
     *@param  comment           A comment to save with the properties, or null if
     *      no comment is desired.
     *@exception  IOException
     */
    public static void saveFile(Properties props,
                                String filename,
                                String comment)
      throws java.io.IOException {
        FilterOutputStream out = new BufferedOutput(filename);
        save(props,
             new LimitedOutputStream(
          out,
          BUFFER_SIZE),
             comment);
        out.close();
    }

    /**
     *  Loads properties from the file that the string names, honouring
     *  continuation sequences.
     *
     *
     *@param  path               Path of the file to extract properties from.
     *@return                    The properties from the string.
     *@exception  IOException
     */
    public static Properties loadFromString(String path)
      throws IOException {
       ByteArrayInputStream stream = new ResourceFile(path);
       ContinuationInputStream contStream = new ContinuationInputStream(stream);
        Properties p = new Properties();
        load(p, contStream);
        stream.close();
        return p;
    }

    /**
     *  Loads properties from the bytes of a resource entry, honouring
     *  continuation sequences.
     *
     *
     *@param  re                 Entry to extract properties from.
     *@return                    The properties from the entry.
     *@exception  IOException
     */
    public static Properties loadFromBytes(ResourceEntry re) throws IOException {
        ByteArrayInputStream stream = new ResourceFile(re);
        ContinuationInputStream contStream = new ContinuationInputStream(stream);
        Properties p = new Properties();
        load(p, contStream);
        stream.close();
        return p;
    }

    /**
     *  Writes the set of properties to the output stream with a comment stating
     *  when the properties were saved and no other comment.
     *
     *
     *@param  out                  The output stream.
     */
    public static void save(Properties props, OutputStream out) {
        save(props, out, null);
    }

    /**
     *  Writes the set of properties to the output stream.
     *
     *
     *@param  out                  The output stream.
     *@param  comment              A comment to save with the properties, or null
     *      if no comment is desired.
     */
    public static void save(Properties props,
                            OutputStream out,
                            String comment) {
        // The date comment is written by default.
        save(props, out, comment, true);
    }

    /**
     *  Writes the set of properties to the output stream.
     *
     *
     *@param  out                  The output stream.
     *@param  comment              A comment to save with the properties, or null
     *      if no comment is desired.
     *@param  saveDate             Whether or not to save the date.
     */
    public static void save(
      Properties properties,
      OutputStream out,
      String comment,
      //  Whether or not to save the date.
      boolean saveDate) {
        // Locking on properties, the same lock the Hashtable methods use, keeps the enumeration
        // consistent with concurrent puts and with load on the same object.
        synchronized (properties) {
            FilterOutput fo = new FilterOutput(out, false);
            // This is always false here, so every key and value comes out as printable ASCII. The
            // comment and date lines are written unescaped.
            boolean allowUnicode = false;
            if (comment != null) {
                fo.write('#');
                fo.println(comment);
            }
            // The date line starts with '#', so load skips it when the output is read back.
            if (saveDate) {
                fo.write('#');
                fo.println(new java.util.Date());
            }
            // Keys come out in Hashtable enumeration order, which is unspecified. Each key and
            // value is cast to String, so a non-String entry throws ClassCastException.
            for (Enumeration e = properties.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                writeEscaped(fo, key, allowUnicode);
                fo.write('=');
                String value = (String) properties.get(key);
                writeEscaped(fo, value, allowUnicode);
                fo.write('\n');
            }
            fo.close();
        }
    }

    /**
     *  Returns the string representation of the properties.
     *
     *
     *@param  p  The properties to print out.
     *@return    The string representation of the properties.
     */
    public static String stringify(Properties p) {
        return stringify(p, null);
    }

    /**
     *  Returns the string representation of the properties.
     *
     *
     *@param  p        The properties to print out.
     *@param  comment  A comment to save with the properties, or null if no
     *      comment is desired.
     *@return          The string representation of the properties.
     */
    public static String stringify(Properties p, String comment) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Unlike saveToString, this does not go through LimitedOutputStream.
        save(p, outStream, comment);
        return outStream.toString();
    }
}
