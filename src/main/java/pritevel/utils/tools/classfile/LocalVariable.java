package pritevel.utils.tools.classfile;

/**
 * One entry of a LocalVariableTable attribute: the pc range, name, descriptor and slot.
 */
public class LocalVariable {
    protected int startPc, length, slot;
    protected String name, type;

    public LocalVariable(int startPc, int length, String name, String type, int slot) {
        this.startPc = startPc;
        this.length = length;
        this.name = name;
        this.type = type;
        this.slot = slot;
    }
}
