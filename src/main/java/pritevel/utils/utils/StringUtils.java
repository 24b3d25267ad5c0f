package pritevel.utils.utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.Vector;

import pritevel.utils.order.CollatorOrder;
import pritevel.utils.order.MergeSorter;
import pritevel.utils.order.StringOrder;
import pritevel.utils.streams.BufferedFileReader;
import pritevel.utils.intcollections.IntVector;
import pritevel.utils.intcollections.IntArrayMerge;
import pritevel.utils.io.ResourceEntry;

/** String utilities */
public class StringUtils
{
    public static final String WHITESPACE=" \t\r\n";

    /** Concatentate an array of strings */
    public static String concat(String[] strings)
    {
        StringBuffer sb=new StringBuffer();
        for (int i=0; i<strings.length; i++)
        {
            sb.append(strings[i]);
        }
        return sb.toString();
    }

    public static boolean equals(String str1,
				 String str2,
				 boolean ignoreCase)
    {
        Collator collator=Collator.getInstance();
        // SECONDARY ignores case differences but still tells accented letters apart; IDENTICAL
        // ignores nothing. Results follow the default locale's collation rules.
        collator.setStrength(ignoreCase ? Collator.SECONDARY : Collator.IDENTICAL);
        return collator.equals(str1,str2);
    }

    /**
     * Maps 0..15 to a hex digit, so 11 gives 'B'. Callers mask to four bits first.
     */
    static char fromHex(int i)
    {
	return (char) (
	    i < 10
	    ? ('0' + i)
	    : ('A' + i - 10));
    }

    /** count the occurances of a character in a string */
    public static int countChar(String string, char ch)
    {
        int count=0;
        for (int i=0; i<string.length(); i++)
        {
            if (string.charAt(i)==ch)
            {
                count++;
            }
        }
        return count;
    }

    /** count the occurances of a substring in a string */
    public static int countOccurrences(String string, 
				       String substr)
    {
	if (substr.length()==0)
	{
	    throw new IllegalArgumentException(
		"Can't search for empty substring.");
	}
	int count=0;
	// Matches do not overlap: "aa" occurs twice in "aaaa", not three times.
	int index=string.indexOf(substr);
	while (index!=-1)
	{
	    count++;
	    index=string.indexOf(
		substr,
		index+substr.length());
	}
	return count;
    }

    /** create string from stack trace */
    public static String getStackTrace(Throwable t)
    {
	return StackTraceWriter.formatStackTraceShared(t);
    }

    /** split string into array of substrings based on a delimiter 
     * @param str string to be broken up
     * @param delim string that delimits substrings
     * @param includeDelim attach delimter to end of each substring?
     * @return container-independent string array
     */
    public static String[] split(String str, 
				 String delim, 
				 boolean includeDelim)
    {
        Vector v=new Vector();
        int delimlen=delim.length();
        // An empty delimiter cannot split, so the whole string comes back as the only element.
        if (delimlen<1)
        {
            return wrapInArray(str);
        }
        int begin=0;
        int i=str.indexOf(delim);
        boolean done=false;
        int endindex= includeDelim ? delimlen : 0;
        while (i!=-1 && !done)
        {
            v.addElement(str.substring(begin,i+endindex));
            begin=i+delimlen;
            // A delimiter that ends the string produces no trailing empty piece, but leading and
            // interior ones are kept: ",a,,b," splits on ',' into "", "a", "", "b".
            if (begin>=str.length())
            {
                done=true;
            }
            if (!done)
            {
                i=str.indexOf(delim,begin);
            }
        }
        if (!done)
        {
            v.addElement(str.substring(begin));
        }
        String []result=new String[v.size()];
        v.copyInto(result);
        return result;
    }

    /** split string that represents a search path into an array */
    public static String[] splitPath(String str) 
    {
        // A trailing separator adds no empty entry.
        return splitOnKeep(str,File.pathSeparatorChar,false);
    }

    /** return all elements other than the first element */
    public static String[] tail(String[] src) 
    {
        // Empty or single-element input gives an empty array.
        if (src.length<2)
        {
            return new String[0];
        }
	String[] result=new String[src.length-1];
	System.arraycopy(src,1,result,0,result.length);
	return result;
    }

    /** parse integers from a string array */
    public static int[] parseInts(String[] src) 
    {
	int[] result=new int[src.length];
	for (int i=0; i<src.length; i++)
	{
	    result[i]=Integer.parseInt(src[i]);
	}
	return result;
    }

    /** does a string need to be quoted? */
    public static boolean needsQuoting(String str,
				       boolean blanksSignificant,
				       boolean testForQuote)
    {
	char[] chars=str.toCharArray();
	// With blanksSignificant the space itself (32) falls below the threshold and forces quoting;
	// characters above '~', including DEL, always do.
	int threshold=( blanksSignificant
			? ((int) ' ') + 1
			: (int) ' ');
	for (int i=0; i<chars.length; i++)
	{
	    char ch=chars[i];
	    if (ch < threshold)
	    {
		return true;
	    }
	    else if (ch > '~')
	    {
		return true;
	    }
	    else if (testForQuote && ch == '"')
	    {
		return true;
	    }
	}
	return false;
    }

    /** does any element of a string array start with
	a given prefix string? */
    public static boolean anyStartsWith(String[] src,
					String prefix)
    {
	for (int i=0; i<src.length; i++)
	{
	    if (src[i].startsWith(prefix))
	    {
		return true;
	    }
	}
	return false;
    }

    public static boolean isBlank(String str)
    {
	if (str == null)
	{
	    return true;
	}
	if (str.length()==0)
	{
	    return true;
	}
	if (str.trim().length()==0)
	{
	    return true;
	}
	return false;
    }

    /** 
     * Sort array alphabetically.
     */
    public static String[] sortArray(String[] array)
    { 
        String[] value;
        if (array.length<2)
        {
            if (array.length == 0)
            {   
                value = array;
            }
            else
            {
                value = wrapInArray(array[0]);
            }
        }
        else
        {
            value = CollatorOrder.sort(array);
        }
        return value;
    }

    /** Break up a string into words and other parts,
     * following certain delimiters.
     * @param str string to be broken up
     * @param delimeter delimiter character
     * @return container-independent string array
     */
    public static String[] splitOn(String str, char delimeter)
    {
        return splitOnKeep(str,delimeter,true);
    }

    /** Break up a string into words and other parts,
     * following certain delimiters.
     *
     * @param str string to be broken up
     * @param delimeter delimiter character
     * @param keepdelim if true, include the delimiter in
     * the result.
     * @return container-independent string array
     */
    public static String[] splitOnKeep(String str, 
				       char delimeter,
				       boolean keepdelim)
    {
        Vector v=new Vector();
        int begin=0;
        int i=str.indexOf(delimeter);
        boolean done=false;
        int endindex= keepdelim ? 1 : 0;
        while (i!=-1 && !done)
        {
            v.addElement(str.substring(begin,i+endindex));
            begin=i+1;
            // Same rule as split: a trailing delimiter adds no empty piece, leading and interior
            // ones stay.
            if (begin>=str.length())
            {
                done=true;
            }
            if (!done)
            {
                i=str.indexOf(delimeter,begin);
            }
        }
        if (!done)
        {
            v.addElement(str.substring(begin));
        }
        String []result=new String[v.size()];
        v.copyInto(result);
        return result;
    }

    /** parse a bracketed, comma-separated list representation
     * of a string array */
    public static String[] parseList(String image)
    {
        // remove blanks and the enclosing brackets
        String src=removeChar(
            image.substring(1,image.length()-1),
            ' ');
        if (src.length()<1)
        {
            return new String[0];
        }
        return splitOnKeep(src,',',false);
    }

    /** concatenate two string arrays */
    public static String[] concatArrays(String[] a, String[] b)
    {
	String[] result=new String[a.length + b.length];
	System.arraycopy(a,0,result,0,a.length);
	System.arraycopy(b,0,result,a.length,b.length);
	return result;
    }

    /** find indexes of a character in a string */
    public static int[] indexesOfChar(String str, char needle)
    {
        IntVector result=new IntVector();
        for (int i=0; i<str.length(); i++)
        {
            char ch=str.charAt(i);
            if (ch==needle)
            {
                result.addElement(i);
            }
        }
        return result.toArray();
    }

    /** find indexes of a string within another string */
    public static int[] indexesOfString(String haystack, 
					String needle)
    {
	if (needle.length()==0)
	{
	    throw new IllegalArgumentException(
		"Can't search for empty substring.");
	}
	IntVector result=new IntVector();
	int index=haystack.indexOf(needle);
	while (index!=-1)
	{
	    result.addElement(index);
	    index=haystack.indexOf(needle,index+needle.length());
	}
	return result.toArray();
    }

    /** 
     * Break up a string into sub-strings at specified indexes
     */
    public static String[] splitAt(String str, 
				   int[] segbreaks,
				   boolean keepbreaks)
    {
	if (segbreaks.length == 0)
	{
	    return wrapInArray(str);
	}
	// When the last break is the final character, no empty trailing piece is added. "a,b," with
	// breaks {1,3} gives "a","b"; "a,b" with {1} also gives "a","b". Breaks must be ascending and
	// within the string.
	boolean matchatend=(
	    segbreaks[segbreaks.length-1]==str.length()-1);

	String[] result=new String[
	    segbreaks.length+(matchatend?0:1)];
	int k=keepbreaks?1:0;
	for (int i=0; i<segbreaks.length; i++)
	{
	    // Each piece starts one past the previous break; with keepbreaks the break character ends
	    // the piece.
	    result[i]=str.substring(
		i==0 ? 0 : segbreaks[i-1]+1,
		segbreaks[i]+k);
	}
	if (!matchatend)
	{
	    result[segbreaks.length]=str.substring(
		segbreaks[segbreaks.length-1]+1);
	}
	return result;
    }

    /**
     * Crop a string, if it's too long.
     */
    public static String truncate(String str, 
				  int maxSize)
    {
	if (str == null)
	{
	    return null;
	}
	else if (str.length()<maxSize)
	{
	    return str;
	}
	return str.substring(0,maxSize);
    }

    /** does a string array contain a particular string? */
    public static boolean containsString(String str, 
					 String[] src)
    {
	for (int i=0; i<src.length; i++)
	{
	    if (str.equals(src[i]))
	    {
		return true;
	    }
	}
	return false;
    }

    /** remove Windows-style carriage returns */
    public static String stripCarriageReturns(String str)
    {
	if (str == null)
	{
	    return null;
	}
	return removeChar(str, '\r');
    }

    public static String currentStackTrace()
    {
	return StackTraceWriter.currentStackTrace(1);
    }

    private static int hex(char ch, RuntimeException fallback)
	throws RuntimeException
    {
	if (ch>='0'&&ch<='9')
	{
	    return (int)ch - (int)'0';
	}
	else if (ch>='a'&&ch<='f')
	{
	    return (int)ch-(int)'a'+10;
	}
	else if (ch>='A'&&ch<='F')
	{
	    return (int)ch-(int)'A'+10;
	}
	else
	{
	    throw fallback;
	}
    }

    /** find length of longest string in an array */
    public static int maxLength(String[] src)
    {
	int max=0;
	for (int i=0; i<src.length; i++)
	{
	    String str=src[i];
	    // Null entries are skipped; an empty array gives 0.
	    if (str!=null)
	    {
		int len=str.length();
		if (len>max)
		{
		    max=len;
		}
	    }
	}
	return max;
    }

    public static String multiply(String str, int times)
    {
	if (times == 0)
	{
	    return "";
	}
	else if (times == 1)
	{
	    return str;
	}
	StringBuffer sb=new StringBuffer(str.length()*times);
	for (int i=0; i<times; i++)
	{
	    sb.append(str);
	}
	return sb.toString();
    }

    /** read all lines from an open stream and close it */
    public static String[] readLines(InputStream io)
	throws IOException
    {
	BufferedReader r=new BufferedFileReader(io);
	Vector v=new Vector();
	try
	{
	    String line=r.readLine();
	    while (line!=null)
	    {
		v.addElement(line);
		line=r.readLine();
	    }
	}
	finally
	{
	    // The reader is always closed, so the caller's stream is closed too.
	    r.close();
	}
	return vectorToArray(v);
    }

    /**
     * Sort String array alphabetically.
     */
    public static String[] sortStrings(String[] array)
    {
        String[] value;
        if (array.length<2)
        {
            if (array.length == 0)
            {
                value = array;
            }
            else
            {
                value = wrapInArray(array[0]);
            }
        }
        else
        {
            StringOrder stringOrder = new StringOrder();
            MergeSorter mergeSorter = new MergeSorter(stringOrder);
            value = (String[])mergeSorter.sort(array);
        }
        return value;
    }

    /** return a portion of a string array */
    public static String[] subArray(String[] src, int begin, int end)
    {
	// end is exclusive; begin >= end yields an empty array.
	if (begin >= end)
	{
	    return new String[0];
	}
	String[] result=new String[end-begin];
	System.arraycopy(src,begin,result,0,result.length);
	return result;
    }

    /** combine path components into a path string */
    public static String joinPath(String[] components)
    {
        if (components.length < 1)
        {
            throw new IllegalArgumentException(
                "Path must have at least one member.");
        }
        StringBuffer sb = new StringBuffer(components[0]);
        for (int i=1; i<components.length; i++)
        {
            // Uses the path-list separator, not the file separator, so this reverses splitPath.
            sb.append(File.pathSeparator)
                .append(components[i]);
        }
        return sb.toString();
    }

    /** crop a file or directory name, if
     * it's very long.
     */
    public static String truncateName(String name)
    {
	// 255 is the usual per-name length limit on common file systems.
	return truncate(name, 255);
    }

    public static int compareIgnoreCase(
	String str1,
	String str2)
    {
	Collator collator=Collator.getInstance();
	collator.setStrength(Collator.SECONDARY);
	return collator.compare(str1,str2);
    }

    /** strip a string of all characters that can't appear in a Java
     * identifier by replacing invalid characters by the underline dash,
     * i.e., the character '_'.
     */
    public static String sanitizeIdentifier(String str)
    {
        char[] chars=str.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            char ch=chars[i];
            // Only ASCII letters, digits, '_' and '$' are kept.
            boolean legal=( (ch>='0'&&ch<='9')
                            ||(ch>='a'&&ch<='z')
                            ||(ch>='A'&&ch<='Z')
                            ||(ch=='_')
                            ||(ch=='$'));
            if (!legal)
            {
                chars[i]='_';
            }
        }
        return new String(chars);        
    }

    /** return an array containing a single member */
    public static String[] wrapInArray(String member)
    {
        String[] result=new String[1];
        result[0]=member;
        return result;
    }

    /** convert raw bytes to a String, one character per byte */
    public static String bytesToString(byte[] bytes)
    {
	return bytesToStringRange(
	    bytes,0,bytes.length);
    }

    /** convert range of raw bytes to a String, one character
     * per byte */
    public static String bytesToStringRange(byte[] bytes,
					    int offset,
					    int length)
    {
	char[] result=new char[length];
	int j=0;
	for (int i=0; i<length; i++)
	{
	    // Masking with 0xff maps negative bytes to 128..255 instead of sign-extending, so byte -23
	    // becomes char 0xE9. No charset decoding takes place.
	    result[j++]=(char)(0xff & 
			       (int) bytes[i+offset]);
	}
	return new String(result);
    }

    /** return a vector as a container-independent array */
    public static String[] vectorToArray(Vector v)
    {
    	String[] result=new String[v.size()];
	v.copyInto(result);
	return result;
    }

    /** avoid confusion when parsing source code by
     * escaping any comment ends
     */
    public static String escapeCommentEnd(String src)
    {
	String result=src;
	int index=result.indexOf("*/");
	while (index!=-1)
	{
	    result=result.substring(0,index+1)+"\\"+result.substring(index+1);
	    index=result.indexOf("*/");
	}
	return result;
    }

    /** remove all occurances of a particular character in a string */
    public static String removeChar(String str, char removeme)
    {
	String src=str;
	int index=src.indexOf(removeme);
	if (index==-1)
	{
	    // The same instance is returned when the character is absent.
	    return str;
	}
	StringBuffer result=new StringBuffer(str.length());
	while (index!=-1)
	{
	    result.append(src.substring(0,index));
	    src=src.substring(index+1);
	    index=src.indexOf(removeme);
	}
	result.append(src);
	return result.toString();
    }

    /** does a string start with any element of a string array */
    public static boolean startsWithAny(String str, 
					String[] src)
    {
	for (int i=0; i<src.length; i++)
	{
	    if (str.startsWith(src[i]))
	    {
		return true;
	    }
	}
	return false;
    }

    /** remove backslash escapes from a Java string */
    public static String unescapeJava(String str)
    {
	char[] chars=str.toCharArray();
	char[] replacement=new char[chars.length];
	int delta=0;
	// delta counts input characters consumed beyond one per output character, so chars[i+delta] is
	// the next unread input and the output is chars.length-delta long. "a\tb" (4 chars) gives
	// delta 1 and 3 output chars.
	for (int i=0; i+delta<chars.length; i++)
	{
	    char ch=chars[i+delta];
	    if (ch=='\\')
	    {
		char ch2=chars[i+delta+1];
		delta++;
		switch (ch2)
		{
		case 'r':
		    ch='\r';
		    break;
		case 'n':
		    ch='\n';
		    break;
		case 't':
		    ch='\t';
		    break;
		case 'b':
		    ch='\b';
		    break;
		case '\\':
		    ch='\\';
		    break; 
		case '\'':
		    ch='\'';
		    break; 
		case '"':
		    ch='"';
		    break; 
		case 'u':
		    RuntimeException hexError=
			new RuntimeException(
			    "invalid \\u sequence "+str.substring(i+delta-1));
		    // The four hex digits sit at i+delta+1 through i+delta+4, so the input must be longer
		    // than i+delta+4.
		    if (chars.length<=i+delta+4)
		    {
			throw hexError;
		    }
		    ch= (char) ((hex(chars[i+delta+1],hexError)<<12)
			| (hex(chars[i+delta+2],hexError)<<8)
			| (hex(chars[i+delta+3],hexError)<<4)
			| (hex(chars[i+delta+4],hexError)));
		    delta+=4;
		    break;
		// An unrecognised escape yields the escaped character itself, so "\q" becomes "q".
		default:
		    ch=ch2;
		}
	    }
	    replacement[i]=ch;
	}
	int finallength=chars.length-delta;

	return new String(replacement,0,finallength);
    }

    /** 
     * Return all indexes of unescaped occurrences of a character, with
     * respect to an escape characer.
     */
    public static int[] indexesOfUnescaped(String haystack, 
					    char needle, 
					    char escapeChar) 
    { 
	int[] result=null;
	if (haystack.indexOf(needle)==-1)
	{
	    result=new int[0];
	}
	else
	{
	    IntVector indexes=new IntVector();
	    int[] needleIndexes=indexesOfChar(haystack,needle);
	    for (int i=0; i<needleIndexes.length; i++)
	    {
		int index=needleIndexes[i];
		if (index==0 || haystack.charAt(index-1)!=escapeChar)
		{
		    indexes.addElement(index);
		}
		else
		{
		    int position=index-1;
		    while ( position>=0 
			    && haystack.charAt(position)==escapeChar)
		    {
			// check if our escape character is escaped as well.
			position--;
		    }
		    // The backslash-style escapes directly before the needle are counted; the needle is
		    // unescaped only when that run has even length, so the escapes pair off among
		    // themselves. With escape '\' and needle ',', "a\\," has a run of 2 and the comma is
		    // kept, while "a\,"  has a run of 1 and it is dropped.
		    if ((index - (position + 1)) % 2 == 0)
		    {
			indexes.addElement(index);
		    }
		}
	    }
	    result=indexes.toArray();
	}
	return result;
    }

    /** pad a string with a given character so that it is at least
     * n characters wide. */
    public static String padRight(String str,
                                  int size,
                                  char padChar)
    {
        String result=null;
        // Never shortens a string that is already at least size wide.
        if (str.length()>=size)
        {   result=str;
        }
        else
        {
	    char[] chars=str.toCharArray();
	    char[] array=new char[size];
            System.arraycopy(chars,0,array,0,chars.length);
	    for (int i=str.length(); i<size; i++)
            {   array[i]=padChar;
            }
            result=new String(array);
        }
        return result;
    }

    /** read an entire file as a string */
    public static String readFile(File file)
	throws IOException
    {
	// The size is taken from the file length before reading; bytes become one char each as in
	// bytesToString.
	byte[] contents= new byte[(int) file.length()];
	FileInputStream fis= new FileInputStream(file);
	DataInputStream dis= new DataInputStream(fis);
	try
	{
	    dis.readFully(contents);
	}
	finally
	{
	    dis.close();
	}
	return bytesToString(contents);
    }

    /** read an entire text file, returning the empty string if
     * any error occurs */
    public static String readFileOrEmpty(String path)
    {
	String contents= "";
	try
	{
	    contents= readFile(new File(path));
	}
	catch (Exception ex)
	{
	}
	return contents; 
    }

    /** read an entire text file-like resource */
    public static String readResourceText(ResourceEntry entry)
	throws IOException
    {
	byte[] contents= new byte[(int) entry.length()];
	InputStream fis= entry.getInputStream();
	DataInputStream dis= new DataInputStream(fis);
	try
	{
	    dis.readFully(contents);
	}
	finally
	{
	    dis.close();
	}
	return bytesToString(contents);
    }

    /** add an escape character before certain characters in a string */
    public static String escapeChars(String str,
			      char escapeMe1,
			      char escapeChar)
    {
	int index1=str.indexOf(escapeMe1);
	int index2=str.indexOf(escapeChar);
	if ( index1==-1 && index2==-1) 
	{ 
	    return str;
	}
	int[] points=indexesOfChar(str,escapeMe1);
	int[] bcSpecials=indexesOfChar(str,escapeChar);
	// Both index arrays are ascending, so the merge gives positions in string order, which the
	// copy loop below relies on.
	int[] specials=IntArrayMerge.mergeSorted(points,bcSpecials);

	char[] strBuf= str.toCharArray();
	char[] output= new char[strBuf.length + specials.length];
	int currentIndex= 0;
	for (int i= 0; i < specials.length; i++)
	{
	    int thisIndex= specials[i];
	    // Before the i-th special, i escape characters have already been written, so output
	    // positions are shifted by i. Escaping '"' with '\' in a"b gives a\"b, one char longer per
	    // special.
	    System.arraycopy(
		strBuf, currentIndex, output, currentIndex+i, 
		thisIndex-currentIndex);

	    output[thisIndex+i]= escapeChar;
	    output[thisIndex+i+1]= strBuf[thisIndex];
	    currentIndex= thisIndex + 1;
	}
	System.arraycopy(
	    strBuf, currentIndex, output, currentIndex+specials.length, 
	    strBuf.length-currentIndex);
	return new String(output);
    }

    /**
     * Unescape all escaped characters in a String. 
     */
    public static String unescapeChars(String str, 
                                       char escapeMe1, 
                                       char escapeChar) 
    {
	int index=str.indexOf(escapeChar);
	if (index<0 || index==str.length()-1)
	{
	    return str;
	}
	else
	{
	    boolean escapable= (( str.charAt( index+1 )== escapeMe1 )||
				 ( str.charAt( index+1 )==escapeChar ));
	    String unescaped = "";
	    String sTail = str.substring(index+2);
	    if (escapable)
		unescaped = charToString(str.charAt(index+1));
	    else
		unescaped = str.substring(index,index+2);
	    String sHead = str.substring( 0, index );
	    return sHead+unescaped+unescapeChars(sTail, escapeMe1, escapeChar);
	}
    }

    /** strip all trailing parts of a string that are in
     * {@link #WHITESPACE}. */
    public static String stripTrailingWhitespace(String str)
    {
	for (int i=str.length()-1; i>=0; i--)
	{
	    if (WHITESPACE.indexOf(str.charAt(i))==-1)
	    {
		return str.substring(0,i+1);
	    }
	}
	// A string made only of WHITESPACE characters becomes empty.
	return "";
    }

    public static String charToString(int charOrdinal)
    {
	char[] result=new char[1];
	result[0]=(char)charOrdinal;
	return new String(result);
    }

    /** create vector from an array */
    public static Vector toVector(Object[] array)
    {
	Vector result=new Vector(array.length);
	for (int i=0; i<array.length; i++)
	{
	    result.addElement(array[i]);
	}
	return result;
    }

    public static int indexOfNthChar(String src,
				     char ch,
				     int nth)
    {
	// Unlike indexOfNthString, nth counts from one here.
	if (nth<1)
	{
	    return -1;
	}
	char[] chars=src.toCharArray();
	// A string cannot hold more matches than characters, so larger nth cannot succeed.
	if (nth>chars.length)
	{
	    return -1;
	}
	int count=0;
	for (int i=0; i<chars.length; i++)
	{
	    if (chars[i]==ch)
	    {
		count++;
		if (count == nth)
		{
		    return i;
		}
	    }
	}
	return -1;
    }


    public static int indexOfNthString(String src,
				       String substr,
				       int nth)
    {
	if (substr.length()==0)
	{
	    throw new IllegalArgumentException(
		"Can't search for empty substring.");
	}
	if (nth<0)
	{
	    return -1;
	}	
	int count=0;
	int index=src.indexOf(substr);
	// nth counts from zero here: nth 0 returns the first occurrence, nth 1 the second. Matches do
	// not overlap.
	while (count<nth&&index!=-1)
	{
	    count++;
	    index=src.indexOf(substr,index+substr.length());
	}
	if (count==nth)
	{
	    return index;
	}
	else
	{
	    return -1;
	}
    }

    public static String escapeJavaLiteral(String raw)
    {
	final int length=raw.length();
	final char[] chars=raw.toCharArray();
	boolean happy=true;
	// Scans until the first character that needs escaping; if none does, the same instance is
	// returned unchanged.
	for (int i=length-1; happy && i>=0; i--)
	{
	    char ch=chars[i];
	    switch (ch)
	    {
	    case '"':
	    case '\'':
	    case '\\':
	    case '\t':
	    case '\r':
	    case '\n':
		happy=false;
		break;
	    default:
		happy=(ch>=32
		       && ch<127);
		break;
	    }
	}
	if (happy)
	{
	    return raw;
	}
	StringBuffer sb=new StringBuffer(2*length);
	for (int i=0; i<length; i++)
	{
	    char ch=chars[i];
	    switch (ch)
	    {
	    case '\\':
		sb.append("\\\\");
		break;
	    case '"':
		sb.append("\\\"");
		break;
	    case '\'':
		sb.append("\\'");
		break;
	    case '\t':
		sb.append("\\t");
		break;
	    case '\r':
		sb.append("\\r");
		break;
	    case '\n':
		sb.append("\\n");
		break;
	    default:
		if (ch>=32
		    && ch<127)
		{
		    sb.append(ch);
		}
		else
		{
		    sb.append("\\u");
		    sb.append(fromHex((ch>>12)&0xf));
		    sb.append(fromHex((ch>>8)&0xf));
		    sb.append(fromHex((ch>>4)&0xf));
		    sb.append(fromHex(ch&0xf));
		}
	    }
	}
	return new String(sb);
    }

    /** return raw byte contents of a string */
    public static byte[] toBytes(String str)
    {
	char[] chars=str.toCharArray();
	byte[] bytes=new byte[chars.length];
	for (int i=0; i<bytes.length; i++)
	{
	    // Only the low 8 bits of each char survive, so this reverses bytesToString only for chars
	    // up to 255.
	    bytes[i]=(byte)chars[i];
	}
	return bytes;
    }

    /** read all characters from an open stream */
    public static String read(InputStream inputStream)
    {
	StringBuffer sb=new StringBuffer(10000);
	try
	{
	    int i=inputStream.read();
	    while (i!=-1)
	    {
		sb.append((char)i);
		i=inputStream.read();
	    }
	}
	catch (IOException ex)
	{
	}
	return sb.toString();
    }

    /** substitute a substring with another in source string.  If there is
	no instance, leaves the string unchanged. */
    public static String replace(String source,
				 String substr,
				 String replacement)
    {
	// Equal substr and replacement return the source unchanged without scanning.
	if (substr.equals(replacement))
	{
	    return source;
	}
	int index=source.indexOf(substr);
	if (index==-1)
	{
	    return source;
	}
	String src=source;
	int subLength=substr.length();
	int repLength=replacement.length();
    	// Search resumes after the inserted text, so a replacement containing substr is not
    	// expanded again: replacing "a" by "aa" in "aba" gives "aabaa".
    	while (index!=-1)
    	{
    	    src=src.substring(0,index)
		+replacement
		+src.substring(index+subLength);
            index=src.indexOf(substr,index+repLength);
    	}
	return src;
    }

    /** apply String.valueOf to all members of an
     * array */
    public static String[] stringify(Object[] objects)
    {
	String[] result=new String[objects.length];
	for (int i=0; i<result.length; i++)
	{
	    result[i]=String.valueOf(objects[i]);
	}
	return result;
    }
}
