/*
 * Packs a class's visibility and kind into one character and back. The kind (interface, abstract,
 * plain or final), plus 4 when the class is not public, is offset from BOTTOM, which gives eight
 * codes from '!' to '('. Every constructor sets the same three fields, so the predicates and
 * getDeclarationPrefix behave the same whatever the source.
 */
package pritevel.utils.reflect;

import pritevel.utils.base.ClassInfo;

public class ClassCode {

  protected char charCode;

  protected boolean privateFlag;

  protected int kind;

  public static final char BOTTOM = '!';

  public static final int INTERFACE = 0, ABSTRACT = 1, CLASS = 2, FINAL = 3;

  public ClassCode(char charCode) {
    this.charCode = charCode;
    // Example: '%' gives i = 4, so the class is non-public (i > 3) with kind 4 % 4 = INTERFACE.
    // Any char outside '!'..'(' is rejected.
    int i = this.charCode - BOTTOM;
    if (i > 7 || i < 0)
      throw new IllegalArgumentException(String.valueOf(charCode));
    privateFlag = i > 3;
    kind = i % 4;
  }

  public ClassCode(Class c) {

    boolean isPublic = ModifierUtil.isPublic(c);
    boolean isAbstract = ModifierUtil.isAbstract(c);
    boolean isFinal = ModifierUtil.isFinal(c);
    boolean isInterface = c.isInterface();

    privateFlag = !isPublic;

    // Interface is tested before abstract, and abstract before final, so only one kind is kept
    // when several flags are set.
    kind = isInterface ? INTERFACE : isAbstract ? ABSTRACT : //
        isFinal ? FINAL : CLASS;

    // Example: a non-public final class gives 3 + 4 + '!' = '('.
    charCode = (char) (kind + (privateFlag ? 4 : 0) + BOTTOM);
  }

  public ClassCode(ClassInfo c) {

    boolean isPublic = c.isPublic();
    boolean isAbstract = c.isAbstract();
    boolean isFinal = c.isFinal();
    boolean isInterface = c.isInterface();

    privateFlag = !isPublic;
    kind = isInterface ? INTERFACE : isAbstract ? ABSTRACT : //
        isFinal ? FINAL : CLASS;

    charCode = (char) (kind + (privateFlag ? 4 : 0) + BOTTOM);
  }

  public ClassCode(boolean isPublic, boolean isAbstract, boolean isFinal,
      boolean isInterface) {
    privateFlag = !isPublic;
    kind = isInterface ? INTERFACE : isAbstract ? ABSTRACT : //
        isFinal ? FINAL : CLASS;

    charCode = (char) (kind + (privateFlag ? 4 : 0) + BOTTOM);
  }

  /**
   * Returns the kind only, not the character code.
   */
  public int getCode() {
    return kind;
  }

  public boolean isAbstractClass() {
    return kind == ABSTRACT;
  }

  public String getDeclarationPrefix() {
    String ret = "";
    // Non-public codes get no access word, so a non-public final class yields just "final class ".
    if (!privateFlag)
      ret = "public ";
    switch (kind) {
    case INTERFACE:
      ret += "interface ";
      break;
    case ABSTRACT:
      ret += "abstract class ";
      break;
    case CLASS:
      ret += "class ";
      break;
    case FINAL:
      ret += "final class ";
      break;
    default:
      break;
    }
    return ret;
  }

  public boolean isAbstract() {
    // True for both interfaces and abstract classes, since their kinds sit below CLASS.
    return kind < CLASS;
  }

  public boolean isFinal() {
    return kind == FINAL;
  }

  public boolean isInterface() {
    return kind == INTERFACE;
  }

  public boolean isPrivate() {
    return privateFlag;
  }

  public boolean isPublic() {
    return !privateFlag;
  }

  public char getChar() {
    return charCode;
  }

  public String toString() {
    return new String(new char[] { charCode });
  }

}
