/*
 * Holds one exception-table row: the start and end pc it covers, the handler pc, and a catch-type
 * index that resolve turns into a ClassRef through an ObjectFactory. handle tests whether a pc and
 * a throwable fall under this row. For a nonzero type index, resolve must run before handle, since
 * ET is null until then.
 */
package pritevel.utils.tools.classfile;

import pritevel.utils.classloader.ObjectFactory;

/**
 * An exception table entry in a Java byte code control structure.
 */
public class ExceptionEntry {
    /**
     * S is inclusive and E exclusive, as handle checks; T is the catch-type index, where 0 means
     * any type.
     */
    protected int S, E, handlerPc, T;
    protected ClassRef ET = null;

    public ExceptionEntry(int startPc, int endPc, int handlerPc, int catchTypeIndex) {
        S = startPc;
        E = endPc;
        this.handlerPc = handlerPc;
        T = catchTypeIndex;
    }

    public int getTarget() {
        return handlerPc;
    }

    public String getCatchTypeName() {
        // Falls back to java.lang.Throwable for catch-all rows and for typed rows not yet
        // resolved.
        return (T == 0 || ET == null) ?
                "java.lang.Throwable" : ET.getName();
    }

    public static ExceptionEntry findByHandlerPc(ExceptionEntry[] entries, int handler) {
        if (entries == null)
            return null;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].handlerPc == handler)
                return entries[i];
        }
        return null;
    }

    public int getStartPc() {
        return S;
    }

    public int getEndPc() {
        return E;
    }

    /**
     * Returns handlerPc when S <= pc < E and t matches the catch type, else -1; with S=4 and E=10,
     * pc 9 is covered but pc 10 is not.
     */
    public int handle(int pc, Throwable t) {
        if (pc < S)
            return -1;
        if (pc >= E)
            return -1;
        if (T == 0)
            return handlerPc;
        try {
            // Loads the catch class by name; any failure in the lookup is rethrown as an Error.
            if (Class.forName(ET.getName()).isInstance(t))
                return handlerPc;
        } catch (Exception e) {
            throw new Error(e.toString());
        }
        return -1;
    }

    public static String exceptionTableToString(ExceptionEntry[] entries,
            ObjectFactory of,
            String lineEnd) {
        if (entries == null)
            return "";
        if (entries.length == 0)
            return "";
        String tes = "Exception table:" + lineEnd + "\tfrom\tto\ttarget\ttype" + lineEnd;
        for (int i = 0; i < entries.length; i++) {
            // Resolving each row first lets toString print the type name rather than the raw
            // index.
            entries[i].resolve(of);
            tes += entries[i] + lineEnd;
        }
        return tes + lineEnd;
    }

    public void resolve(ObjectFactory of) {
        // Resolves only once; later calls keep the first ClassRef.
        if (ET != null)
            return;
        if (T != 0) {
            try {
                ET = (ClassRef) of.produce(T);
            } catch (Exception e) {
                throw new Error("index " + T + " must be exception type.");
            }
        }
    }

    public String toString() {
        // Columns follow the from, to, target, type header; catch-all rows show "any" and
        // unresolved rows show the index.
        return "\t" + S + "\t" + E + "\t" + handlerPc + "\t" +
                (T == 0 ? "any" : (ET == null ?
                String.valueOf(T) : ET.getName()));
    }

}
