/*
 * Loads a text stream into index-aligned arrays of one-character keys and line texts, where the
 * key is each line's first character and the text is the rest. The constructor reads everything
 * and can splice in the entries of a file named by a trailing continuation line. After that,
 * filter returns the texts whose key is in a given set, getLines returns a copy of all texts, and
 * getUniqueKeys computes the distinct keys once and caches them.
 */
package pritevel.utils.io;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import pritevel.utils.collections.Set;
import pritevel.utils.streams.BufferedFileReader;
import pritevel.utils.utils.StringUtils;

public class KeyedLineFile
  {
    protected String[] lines;
    protected char[] keys;
    protected char[] uniqueKeys;
    protected int count;
      
    public KeyedLineFile (InputStream is)
      throws IOException
      { this (is, (char)0); }
      
    /**
        Constructor.
	@param  is      Stream of keyed data.  Keys are the first
	                character of the line.
	@param  tcKey   Continuation key.  If (char)0 then there
	                are no continuations.  Otherwise, if the last
			line opens with tcKey, the rest of that line names
			a file whose entries replace it.  (Recursively.)
    **/	
    public KeyedLineFile (InputStream is,  char tcKey)
      throws IOException
      {
        BufferedReader reader = new BufferedFileReader (is);
	String line = reader.readLine ();
	Vector lineTexts = new Vector ();
	Vector lineKeys = new Vector ();
	while (line != null)
	  {
	    // Empty lines are skipped, while a line holding only its key character gives an empty
	    // text.
	    if (line.length () > 0)
	      {
		String l = line.substring (1); 
		// Any trailing carriage return is removed from the text.
		if (l.endsWith ("\r")) l = l.substring (0, l.length() - 1);
		char k = line.charAt (0);
		lineTexts.addElement (l);
		lineKeys.addElement (new Character (k));
	      }
	    line = reader.readLine ();
	  }
	reader.close ();

	count = lineTexts.size ();
	lines = StringUtils.vectorToArray (lineTexts);
	keys = toCharArray2 (lineKeys);
	
	// Deal with any embedded continuation specs:
	if (tcKey != (char)0 && count > 0)
	  {
	    // Only the last entry is checked. Its text is used as a file name, and that file is loaded
	    // with the same tcKey, so it can chain to further files.
	    if (keys[count - 1] == tcKey)
	      {
		FileInputStream fis = new FileInputStream (lines[count - 1]);
	        KeyedLineFile kl;
		try
		  {
		    kl = new KeyedLineFile (fis, tcKey);
		  }
		finally
		  {
		    fis.close ();
		  }

		// Replace the continuation entry with the entries of the
		// included file:
		int newCount = count + kl.count - 1;
		String[] newLines = new String[newCount];
		char[] newKeys = new char[newCount];

		// With count 5 and 3 included entries, newCount is 7: entries 0 to 3 are kept and the
		// included ones fill positions 4 to 6.
		System.arraycopy (lines, 0, newLines, 0, count - 1);
		System.arraycopy (keys, 0, newKeys, 0, count - 1);
		System.arraycopy (kl.lines, 0, newLines, count - 1, kl.count);
		System.arraycopy (kl.keys, 0, newKeys, count - 1, kl.count);

		keys = newKeys;
		lines = newLines;
		count = newCount;
	      }
	  }
      }
      
    public String[] filter (char[] keys)
      {
        Vector filtered = new Vector ();
        for (int i = 0;  i < count;  ++i)
	  {
	    char this_key = this.keys[i];
	    boolean pending = true;
	    
	    // pending stops the scan at the first matching key, so a line is added only once even if
	    // the argument repeats a character.
	    for (int k = 0;  pending && k < keys.length;  ++k)
	      if (this_key == keys[k])
	        {
		  filtered.addElement (this.lines[i]);
		  pending = false;
		}
	  }
	
	return StringUtils.vectorToArray (filtered);
      }

    public String[] getLines ()
      { 
        String[] all = new String[count]; 
	// Only count entries are copied into a new array, so callers can change the result without
	// affecting this object.
	System.arraycopy (lines, 0, all, 0, count);
	return all;
      }
      
    public static void main (String[] args)
      throws Throwable
      {
        // Expects a file path and a string of keys as its two arguments, and prints the distinct
        // keys followed by the matching lines.
        KeyedLineFile klf = new KeyedLineFile (new FileInputStream (args[0]));
	System.out.println ("unique: <" + new String (klf.getUniqueKeys ()) + ">");
        String[] filtered = klf.filter (args[1].toCharArray ());
	for (int i = 0; i < filtered.length; ++i)
	  System.out.println (filtered[i]);
      }
      
    public char[] getUniqueKeys ()
      {
        // keys is not reassigned once construction ends, so the cached array stays valid.
        if (uniqueKeys != null)
	  return uniqueKeys;

	Set s = new Set ();
	for (int i = 0; i < keys.length; ++i)
	  s.add (new Character (keys[i]));

	uniqueKeys = toCharArray2 (s.members ());
	return uniqueKeys;
      }
      
    /**
     * Every element must be a Character; any other element raises ClassCastException.
     */
    public static char[] toCharArray2 (Vector v)
      {
        int count = v.size ();
	char[] chars = new char[count];
	for (int i = 0; i < count; ++i)
	  chars[i] = ((Character)v.elementAt (i)).charValue ();
	return chars;
      }
  }

/*=======================================================================*/
/* End of File.															 */
/*=======================================================================*/
