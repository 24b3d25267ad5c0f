/*
 * Callback that receives one ClassFile at a time for processing.
 */
package pritevel.utils.classfile;

public interface ClassProcessor {
	void process(ClassFile cls);
}
