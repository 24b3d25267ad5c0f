/*
 * Prints a fixed list of Java and operating system properties as "name = value" lines, looking
 * each one up through SystemProps. The PrintStream form wraps its target and reuses the same loop.
 */
package pritevel.utils.io;

import java.io.PrintStream;

import pritevel.utils.utils.SystemProps;

public class SystemPropertiesDumper {

    public static void dumpProperties(PrintStream to) {
        dumpProperties(PrintStreamAdapter.wrap(to));
    }

    public static void dumpProperties(TextPrinter to) {
        String prop = null;
        for (int i = 0; i < props.length; i++) {
            prop = props[i];
            if (prop != null) {
                to.println(prop + " = " + SystemProps.get(prop));
            } else {
                to.println();
            }
        }
    }

    // a null entry prints an empty line
    private static final String[] props = new String[] {
        "java.home",
        "java.class.path",
        "user.home",
        "java.version",
        "java.vendor",
        null,
        "os.name",
        "os.arch",
        "os.version"
    };

}
