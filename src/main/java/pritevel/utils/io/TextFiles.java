package pritevel.utils.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pritevel.utils.base.LineConstants;
import pritevel.utils.utils.StringUtils;

/**
    Utilities for writing text files.
**/
public class TextFiles implements LineConstants
  {
    /*-------------------------------------------------------------------*/
    // Class Methods.
    /*-------------------------------------------------------------------*/

    /**
        Normalize line ends.
	@param   text    String to normalize.
	@return  The text with every line ending in the line separator.
    **/
    public static String normalizeLineEnds (String text)
      {
	// With a one-character separator the text is returned untouched, so lines are only given a
	// missing terminator when the separator has two characters.
	if (LINE_SEPARATOR_LENGTH < 2) return text;  // Nothing to special case for.
	
	boolean changed = false;
	String[] lines = StringUtils.splitOnKeep (text, '\n', true);
	for (int i = 0; i < lines.length; ++i)
	  {
	    // A piece with no '\n', usually the last one, gets a full separator appended.
	    if (!lines[i].endsWith ("\n"))
	      { lines[i] += LINE_SEPARATOR; changed = true; }
	    else if (!lines[i].endsWith (LINE_SEPARATOR))
	      {
	        // With separator "\r\n", "abc\n" becomes "abc" and then "abc\r\n". A piece already
	        // ending in "\r\n" is left alone.
	        lines[i] = lines[i].substring (0, lines[i].length () - 1);
		lines[i] += LINE_SEPARATOR;
		changed = true;
	      }
	  }

	// The original string is returned when no piece changed.
	if (changed) return StringUtils.concat (lines);
	else         return text;
      }

    /**
        Write set of lines to file.
	@param    file        File to write.
	@param    lines       Lines to write.
    **/
    public static void lines (File file, String[] lines)
      throws IOException
      {
        // Deleting first makes the file start empty. A failed delete is ignored, since opening the
        // stream truncates the file anyway.
        file.delete ();
        FileOutputStream fos = new FileOutputStream (file);
        FilterOutput output = new FilterOutput (fos);
	for (int i = 0; i < lines.length; ++i)
	  output.println (lines[i]);
        // Closing the output flushes it and releases the file.
        output.close ();
      }

    /**
        Write text to file, normalizing new line chars to new line separator.
	@param    file        File to write.
	@param    text        Text to write.
    **/
    public static void writeNormalized (File file, String text)
      throws IOException
      { writeRaw (file, normalizeLineEnds (text)); }

    /**
        Write text to a file as is.
	@param    file        File to write.
	@param    text        Text to write.
    **/
    public static void writeRaw (File file, String text)
      throws IOException
      {
        // Same sequence as lines(), but the text is printed once, with no terminator added.
        file.delete ();
        FileOutputStream fos = new FileOutputStream (file);
        FilterOutput output = new FilterOutput (fos);
        output.print (text);
        output.close ();
      }
  }

/*=======================================================================*/
/* End of File.														     */
/*=======================================================================*/
