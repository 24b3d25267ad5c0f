/*
 * Turns a length-prefixed modified UTF-8 byte array, the form DataOutput.writeUTF produces, into a
 * String, and throws UTFDataFormatException on malformed sequences.
 */
package pritevel.utils.classfile;

import java.io.IOException;
import java.io.UTFDataFormatException;

public class Utf8Decoder {

    // Decodes modified UTF-8 data preceded by a two-byte length.
    public static String readUTF(byte[] bytes) throws IOException {
        int length = ((bytes[0] & 0xff) << 8) | bytes[1] & 0xff;
        // Read the byte-array into a char-array

        int charArrayCount = 0;
        // Each char takes at least one byte, so length chars is an upper bound; charArrayCount
        // counts how many are actually filled.
        char[] charArray = new char[length];

        int c, c2, c3;
        // Starts at 2 to skip the length prefix; the loop ends once the declared number of data
        // bytes is consumed.
        int count = 2;
        while (count < length + 2) {
            c = (int) bytes[count] & 0xff;
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    /* 0xxxxxxx */
                    count++;
                    charArray[charArrayCount++] = (char) c;
                    break;
                case 12:
                case 13:
                    /* 110x xxxx 10xx xxxx */
                    count += 2;
                    // Rejects a sequence whose trailing bytes would run past the declared length.
                    if (count > length + 2) throw new UTFDataFormatException();

                    c2 = bytes[count - 1] & 0xff;
                    if ((c2 & 0xC0) != 0x80) throw new UTFDataFormatException();

                    // For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                    charArray[charArrayCount++] = (char) (((c & 0x1F) << 6) | (c2 & 0x3F));
                    break;
                case 14:
                    /* 1110 xxxx 10xx xxxx 10xx xxxx */
                    count += 3;
                    if (count > length +2) throw new UTFDataFormatException();

                    c2 = bytes[count - 2] & 0xff;
                    c3 = bytes[count - 1] & 0xff;
                    if (((c2 & 0xC0) != 0x80) || ((c3 & 0xC0) != 0x80)) throw new UTFDataFormatException();

                    charArray[charArrayCount++] = (char) (((c & 0x0F) << 12)
                            | ((c2 & 0x3F) << 6) | ((c3 & 0x3F) << 0));
                    break;
                // Stray continuation bytes and lead bytes of four-byte forms end up here.
                default:
                    /* 10xx xxxx, 1111 xxxx */
                    throw new UTFDataFormatException();
            }
        }
        return new String(charArray, 0, charArrayCount);
    }
    
}
