/*
 * Accepts a non-null class name string only when the resolver says it does not match a superclass
 * under the given options.
 */
package pritevel.javastar.gui;

import pritevel.javastar.config.CompilerOptions;
import pritevel.utils.base.ObjectFilter;

class LocatorFilter implements ObjectFilter {

	CompilerOptions p;

	public LocatorFilter(CompilerOptions p) {
		this.p = p;
	}

	@Override
	public boolean accept(Object o) {
		// A non-String object throws ClassCastException.
		return o == null ? false : !ClassPathManager.classPathResolver.matchesSuperclass(p, (String) o);
	}

}
