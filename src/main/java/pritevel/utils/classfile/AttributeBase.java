/*
 * Holds a copy of an attribute's bytes laid out as a Code attribute body: max stack and max locals
 * in bytes 0 to 3, a big-endian code length at 4, the code from 8, then the rest. Each edit builds
 * a new array and pushes it back to the wrapped Attribute through setContents.
 */
package pritevel.utils.classfile;

public class AttributeBase {
    protected Attribute A;
    protected byte[] contents;
    public AttributeBase(Attribute att) {
        A = att;
        contents = att.getContents().toArray();
    }
    /**
     * Expects code as long as the stored code; shorter code leaves the old trailing code bytes in
     * place.
     */
    public synchronized void replaceCode(byte[] code) {
        byte[] contents2 = new byte[contents.length];
        System.arraycopy(contents, 0, contents2, 0, contents.length);
        System.arraycopy(code, 0, contents2, 8, code.length);
        contents = contents2;
        A.setContents(new ByteSlice(contents));
    }
    public synchronized void replaceCodeRange(byte[] code) {
        int oldCodeLength = ClassFile.readInt(contents, 4);
        int codeLength = code.length;
        int delta = codeLength - oldCodeLength;
        if (delta == 0) {
            replaceCode(code);
            return;
        }
        // With old length 10, new length 12 and 30 bytes in all, the 12-byte tail at 18 moves to
        // 20 in a 32-byte array.
        byte[] contents2 = new byte[contents.length + delta];
        System.arraycopy(contents, 0, contents2, 0, 4);
        System.arraycopy(code, 0, contents2, 8, code.length);
        System.arraycopy(
                contents, (8 + oldCodeLength), contents2, 
                8 + code.length, contents.length - 8 - oldCodeLength);
        
        // store the new code length big-endian at offset 4
        contents2[4] = ((byte) (codeLength >> 24));
        contents2[5] = ((byte) (0xff & codeLength >> 16));
        contents2[6] = ((byte) (0xff & codeLength >> 8));
        contents2[7] = ((byte) (0xff & codeLength));
        contents = contents2;
        A.setContents(new ByteSlice(contents));
    }
    public byte[] getCodeBytes() {
        int codeLength = ClassFile.readInt(contents, 4);
        return new ByteSlice(contents, 8, codeLength).toArray();
    }
}
