package pritevel.javastar.internal;

/**
 * Tests for carriage return and line feed characters.
 */
public class LineBreak {

    private static final int CR = 0x0D;
    private static final int LF = 0x0A;

    /**
     * CR is 13 and LF is 10, so each half of a CRLF pair tests true on its own.
     */
    public static boolean isLineBreak(int i) {
        return i == CR || i == LF;
    }
}
