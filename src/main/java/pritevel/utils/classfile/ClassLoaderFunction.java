/*
 * Resolves a class name to its ClassInfo; any failure may be thrown to the caller.
 */
package pritevel.utils.classfile;

public interface ClassLoaderFunction {
    ClassInfo loadClass(final String className) throws Throwable;
}
