/*
 * Adapts a public static method that takes one String into a StringAction. The constructor
 * resolves the method through StaticMethod, and each action call invokes it with the given string.
 */
package pritevel.utils.reflect;

import pritevel.utils.base.StringAction;
import pritevel.utils.base.ErrorHandler;

public class StringMethodAction implements StringAction {

  protected StaticMethod invoker;

  protected ErrorHandler errorHandler;

  protected final static Class[] TYPE = new Class[] { "".getClass() };

  public StringMethodAction(String fullyQualifiedMethodName)
      throws ClassNotFoundException, NoSuchMethodException {
    invoker = new StaticMethod(fullyQualifiedMethodName, TYPE);
  }

  public void action(String s) {
    Object[] parms = { s };
    try {
      invoker.invoke(parms);
    } catch (Throwable ex) {
      // Any failure, including one thrown by the method itself, goes to the handler if one is set.
      // Otherwise it is rethrown wrapped in a RuntimeException.
      if (errorHandler != null)
        errorHandler.handle(ex);
      else
        throw new RuntimeException(ex);
    }
  }

  public void setErrorHandler(ErrorHandler errors) {
    errorHandler = errors;
  }

}
