package pritevel.utils.tools.javasource;

/**
 * Splits a string into whitespace-separated tokens. getPosition gives the offset just past the
 * token last returned.
 */
public class Tokenizer {
  protected final String text;
  protected int position = 0;

  public Tokenizer(String text) {
    this.text = text;
  }

  public boolean hasMoreTokens() {
    while (position < text.length() && Character.isWhitespace(text.charAt(position))) position++;
    return position < text.length();
  }

  public String nextToken() {
    hasMoreTokens();
    int start = position;
    while (position < text.length() && !Character.isWhitespace(text.charAt(position))) position++;
    return text.substring(start, position);
  }

  public int getPosition() {
    return position;
  }
}
