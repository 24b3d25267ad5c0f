/*
 * An exception table entry whose positions can be moved when code shifts, written back as four
 * unsigned shorts in the order CodeAttribute reads them.
 */
package pritevel.utils.classfile;

import java.io.DataOutput;
import java.io.IOException;

public class EditableExceptionEntry 
        extends pritevel.utils.tools.classfile.ExceptionEntry {
    public EditableExceptionEntry(int startPc, int endPc, 
            int handlerPc, int catchTypeIndex) {
        super(startPc, endPc, handlerPc, catchTypeIndex);
    }
    /**
     * With lowEnd 10, highEnd 20 and shiftBy 3: S 12 becomes 15, E 20 becomes 23 because E also
     * moves at highEnd, and handlerPc 25 stays.
     */
    public void shiftRange(int lowEnd, int highEnd, int shiftBy) {
        if ((S >= lowEnd) && (S < highEnd)) {
            S += shiftBy;
        }
        if ((E >= lowEnd) && (E <= highEnd)) {
            E += shiftBy;
        }
        if ((handlerPc >= lowEnd) && (handlerPc < highEnd)) {
            handlerPc += shiftBy;
        }
    }
    public void setStart(int pc) {
        S = pc;
    }
    public void setEnd(int pc) {
        E = pc;
    }
    public void setTarget(int pc) {
        handlerPc = pc;
    }
    public void write(DataOutput output) throws IOException {
        output.writeShort(S);
        output.writeShort(E);
        output.writeShort(handlerPc);
        output.writeShort(T);
    }
}
