package pritevel.utils.io;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBytes
{
    /**
     * Reads the indicated file into a set of bytes.
     *
     * @param file the file to read
     * @return the file's content as a byte array
     */
    public static byte[] readBytes (File file) throws IOException
    {
        // The buffer is sized from the length at call time. If the file shrinks, readFully throws
        // EOFException, and bytes added later are not read.
        byte[] block = new byte[(int) file.length ()];
        FileInputStream fin = new FileInputStream (file);
        DataInputStream in = new DataInputStream (fin);

        try {
            in.readFully (block);
        } finally {
            in.close ();
        }

        return block;
    }

    public static byte[] readResourceBytes (ResourceEntry rez) throws IOException
    {
        // Same sizing rule, using the length the resource reports.
        byte[] block = new byte[(int) rez.length ()];

        InputStream ins = rez.getInputStream ();
        DataInputStream in = new DataInputStream (ins);
        try {
            in.readFully (block);
        } finally {
            in.close ();
        }

        return block;
    }
}
