/*
 * Pairs an owning class reference with a name-and-type entry, and bases equality and hash on both.
 * matches compares against a Triple of slash-separated owner name, member name and type
 * descriptor, the same layout toMemberRef builds. Subclasses supply the kind, full name and text.
 */
package pritevel.utils.tools.classfile;

import pritevel.utils.collections.Triple;

/**
 * Base information from a constant pool about a field or method in this class.
 */
public abstract class MemberReference {
    protected final ClassRef owner;
    protected final NameAndType nameAndType;

    public MemberReference(ClassRef owner, NameAndType nameAndType) {
        this.owner = owner;
        this.nameAndType = nameAndType;
    }

    public boolean equals(Object o) {
        if (o instanceof MemberReference) {
            MemberReference ref = (MemberReference)o;
            return ref.owner.equals(owner) && ref.nameAndType.equals(nameAndType);
        }
        return false;
    }

    public abstract String getKindName();

    public final ClassRef getOwner() { return owner; }

    public abstract String getFullName();

    public int hashCode() {
        return owner.hashCode() + nameAndType.hashCode();
    }

    public boolean matches(Triple mref) {
        // The owner name is put in slash form, so java.lang.String becomes java/lang/String, and
        // the triple's first element must use that form.
        return nameAndType.getType().equals(mref.getThird()) && mref.getFirst().equals(owner.getName().replace('.','/')) &&
                nameAndType.getName().equals(mref.getSecond());
    }

    public final NameAndType getNameAndType() {
        return nameAndType;
    }

    public Triple toMemberRef() {
        return new Triple(owner.getName().replace('.','/'), nameAndType.getName(), nameAndType.getType());
    }

    public abstract String toString();
}
