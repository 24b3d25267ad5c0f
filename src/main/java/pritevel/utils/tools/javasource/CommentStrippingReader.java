package pritevel.utils.tools.javasource;

import java.io.IOException;
import java.io.InputStream;

import pritevel.utils.io.EmptyInputStream;

public class CommentStrippingReader extends EmptyInputStream
{
  protected InputStream in;
  /**
   * Count of newlines from the last block comment still owed to the caller; each read emits one of
   * them before touching the input again.
   */
  private int pendingNewlines = 0;

  private int first, j;

  public CommentStrippingReader(InputStream in) throws IOException
  {
    this.in = in;
    // Both lookahead slots are filled here, so constructing the reader already consumes two bytes
    // of the stream.
    first = in.read();
    j = in.read();
  }

  public void close() throws IOException
  {
    in.close();
  }

  protected int readRaw() throws IOException
  {
    int ii = first;
    first = j;
    j = in.read();
    return ii;
  }

  protected int readFiltered() throws IOException
  {
    if (pendingNewlines > 0)
    {
      pendingNewlines--;
      return '\n';
    }
    if (first != '/')
    {
      return readRaw();
    }
    if (j == '/')
    {
      int ch = in.read();
      // Everything up to the newline is dropped; hitting end of input inside a line comment sets
      // both lookahead slots to -1, so later reads also return -1.
      while (ch != '\n')
      {
        if (ch == -1)
        {
          first = -1;
          j = -1;
          return -1;
        }
        ch = in.read();
      }
      first = in.read();
      j = in.read();
      return '\n';
    }
    else
    if (j == '*')
    {
      pendingNewlines = 0;
      first = in.read();
      j = in.read();
      int ch = readRaw();
      while (true)
      {
        if (ch == '*' && first == '/') break;
        if (ch == -1)
        {
          throw new IOException("Unbalanced comment");
        }
        if (ch == '\n') pendingNewlines++;
        ch = readRaw();
      }
      readRaw();
      // Recursing lets the replayed newlines come out first, and also handles a comment that
      // directly follows this one.
      return readFiltered();
    }
    return readRaw();
  }

  public int read() throws IOException
  {
    return readFiltered();
  }
}
