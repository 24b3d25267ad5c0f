package pritevel.utils.utils;

import java.util.Iterator;

/**
 * Lets a main thread wait while the rest of the program runs.
 */
public class ProcessManager {

    /**
     * Blocks until no other live non-daemon thread remains, that is until the VM would end if the
     * calling thread ended too. A System.exit elsewhere ends the wait with the VM.
     */
    public static void waitForExit() {
        Thread self = Thread.currentThread();
        while (true) {
            boolean others = false;
            for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
                Thread t = (Thread) i.next();
                if (t != self && t.isAlive() && !t.isDaemon()
                    && !t.getName().equals("DestroyJavaVM")) {
                    others = true;
                    break;
                }
            }
            if (!others) {
                return;
            }
            ThreadUtils.sleep(500);
        }
    }
}
