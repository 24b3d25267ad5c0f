/*
 * Package-private Error with an optional message, so throwers need not declare it.
 */
package pritevel.utils.utils;

class ParseError extends Error
{
    ParseError() 
    {
	super();
    }

    ParseError(String s)
    {
	super(s);
    }
}
