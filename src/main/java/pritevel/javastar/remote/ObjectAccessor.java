/*
 * Reads one wrapped object's fields and getter results by name, passing each request straight to
 * MemberIntrospector and letting its lookup and access exceptions reach the caller.
 */
package pritevel.javastar.remote;

import java.lang.reflect.InvocationTargetException;

import pritevel.utils.reflect.MemberIntrospector;

/**
 * Reads fields and getter results of a target object by name.
 */
class ObjectAccessor implements MemberAccessor
{
	Object target;

	ObjectAccessor(Object target)
	{
		this.target = target;
	}

	public Object
	getAnyField(String expr)
		throws NoSuchFieldException, IllegalAccessException
	{
		return MemberIntrospector.getFieldValue(target, expr);
	}

	public Object
	getAnyMethod(String expr)
		throws
			NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		return MemberIntrospector.invokeGetter(target, expr);
	}

	public String
	toString()
	{
		// Returns a fixed label whatever the target is.
		return "JS";
	}
}
