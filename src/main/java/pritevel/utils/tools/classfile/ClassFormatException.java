/*
 * Checked exception with no state of its own, declared by ClassFile2.readConstant.
 */
package pritevel.utils.tools.classfile;

class ClassFormatException extends Exception
{
}
