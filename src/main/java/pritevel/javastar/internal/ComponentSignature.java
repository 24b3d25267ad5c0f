package pritevel.javastar.internal;

import java.awt.Component;

class ComponentSignature
{
  /**
   * A signature without text matches only other signatures without text.
   */
  ComponentSignature( String className ){
    Type = className;
    typeLength = Type.length();
    text = null;
    textLength = 0;
    hasText = false;
  }
  ComponentSignature( String className, String string ){
    Type = className;
    typeLength = Type.length();

    text = string;
    // A null text gives length 0 but still counts as having text.
    textLength = text == null ? 0 : string.length();

    hasText = true;
  }

  public static ComponentSignature from( Component cur ){
    String className = cur.getClass().getName();

    if( ComponentTreeLocator.isUsableComponent( cur ) ){
      return new ComponentSignature( className, ComponentTreeLocator.getString( cur ) );
    }
    else
      return new ComponentSignature( className );
  }

  //--------
  // Fields
  //--------

  /** Full class name for the component. */
  final String Type;

  /** Field to speed searching long lists. */
  final int typeLength;

  /** Text, title or label for the item. */
  final String text;

  /** Field to speed searching long lists. */
  final int textLength;

  /** true if the signature was built with the component's text. */
  final boolean hasText;

  /**
   * The cheap length comparisons run before equals; without text, only the type is compared.
   */
  boolean match( String OtherType, int otherTypeLength, boolean otherHasString, String otherText, int otherStringLength ){
    if( otherHasString != hasText ) return false;

    if( otherTypeLength != typeLength ) return false;
    if( !OtherType.equals(Type) ) return false;

    if( !hasText )
      return true;

    if( otherStringLength != textLength ) return false;
    // Null and "" both have length 0, so this decides between them: null matches only null.
    if( otherText == null ) return text == null;
    return otherText.equals( text );
  }
}
