/*
 * Filters comment-stripped Java source down to declarations. Brace blocks nested deeper than
 * maxDepth are skipped and stand as one ';', whitespace runs collapse to a single character, and
 * unless init is set, initializers after '=' are dropped up to their ';'. read1 tracks quote and
 * escape state so that braces, whitespace and '=' inside literals are not treated as structure;
 * readToken applies the depth and whitespace rules, and read adds initializer skipping. Depth,
 * quote flags and a one-character pushback persist across calls.
 */
package pritevel.utils.tools.javadecl;

import java.io.IOException;
import java.io.InputStream;

import pritevel.utils.tools.javasource.CommentStrippingReader;

public class BodySkippingReader extends CommentStrippingReader
{
    boolean init;
    /**
     * With maxDepth 1, "class A { void f() { x(); } }" keeps the class braces (depth 1), while the
     * method body reaches depth 2 and comes out as ';'; with 0 even the outer block is skipped.
     */
    int maxDepth;

    public BodySkippingReader(InputStream in, boolean skipBraceBlocks, boolean init) throws IOException
    {
        super(in);
        this.init=init;
        maxDepth=skipBraceBlocks?1:0;
    }

    /**
     * saved holds the character that ended a whitespace run; hasPending makes the next readToken
     * return it before reading anything new.
     */
    boolean hasPending=false;  int saved;
    boolean inSingleQuote=false;
    boolean inDoubleQuote=false;
    boolean escaped=false;
    int depth=0;

    public int readToken() throws IOException
    {
        int c1;
        if (hasPending)
        {
            hasPending=false;
            c1=saved;
        }
        else
        {
            c1=read1();
        }
        if (isOpenBrace(c1))
        {
            ++depth;
            if (depth>maxDepth)
            {
                // a block nested too deep is skipped and stands as a single ';'
                skipBlock();
                return ';';
            }
            return c1;
        }
        else if (isCloseBrace(c1))
        {
            --depth;
            return c1;
        }
        else if (isWhite(c1))
        {
            return skipWhite(c1);
        }
        else
        {
            return c1;
        }
    }

    void skipBlock() throws IOException
    {
        int c1;
        // The opening brace is already counted, so this reads until its matching close brace
        // brings depth back to maxDepth; braces inside literals are not counted.
        while(depth>maxDepth)
        {
            c1=read1();
            if (c1==-1)
            {
                // The input ended inside a skipped block.
                throw new IOException("Mismatched '{'");
            }
            if (isOpenBrace(c1)) ++depth;
            if (isCloseBrace(c1)) --depth;
        }
    }

    // collapses a run of whitespace into one '\n' if it held a line break, else one ' '
    int skipWhite(int first) throws IOException
    {
        int c1;
        int result=' ';
        c1=first;
        while (isWhite(c1))
        {
            if (isNewline(c1)) result='\n';
            c1=read1();
        }
        // End of input is not saved, so the next call reads -1 again from the source.
        if (c1!=-1)
        {
            hasPending=true;
            saved=c1;
        }
        return result;
    }

    boolean isNewline(int c1)
    {
        // Inside a literal, line breaks and braces are ordinary characters.
        if ((inDoubleQuote)||(inSingleQuote)) return false;
        return ((c1=='\n')||(c1=='\r'));
    }

    boolean isOpenBrace(int c1)
    {
        if ((inDoubleQuote)||(inSingleQuote)) return false;
        return (c1=='{');
    }

    boolean isCloseBrace(int c1)
    {
        if ((inDoubleQuote)||(inSingleQuote)) return false;
        return (c1=='}');
    }

    public int read() throws IOException
    {
        int c1;
        // With init set, initializers are passed through unchanged.
        if (init) return readToken();
        c1=readToken();
        if (c1=='=')
        {
            // skip an initializer up to the terminating ';' outside of quotes
            while ((c1!=-1)&&((inDoubleQuote||inSingleQuote)||(c1!=';')))
            {
                c1=readToken();
            }
            // The ';' is returned so the declaration still ends; "int x = 5;" reads as "int x ;".
            return c1;
        }
        else
        {
            return c1;
        }
    }

    protected int read1() throws IOException
    {
        int c;
        // Inside a literal or right after a backslash, the next character is taken through readRaw
        // rather than readFiltered.
        if ((inDoubleQuote)||(inSingleQuote)||escaped)
        {
            c=readRaw();
        }
        else
        {
            c=readFiltered();
        }
        // An escaped character never toggles quote state, so \" inside a string does not end it.
        if (escaped)
        {
            escaped=false;
            return c;
        }
        if (c=='\\')
        {
            escaped=true;
        }
        // A single quote toggles only outside a double-quoted string, so the apostrophe in "it's"
        // opens no char literal.
        if ((!inDoubleQuote)&&(c=='\''))
        {
            inSingleQuote=!inSingleQuote;
        }
        if ((!inSingleQuote)&&(c=='"'))
        {
            inDoubleQuote=!inDoubleQuote;
        }
        return c;
    }

    boolean isWhite(int c1)
    {
        if ((inDoubleQuote)||(inSingleQuote)) return false;
        return ((c1==' ')||(c1=='\t')||(c1=='\n')||(c1=='\r'));
    }
}
