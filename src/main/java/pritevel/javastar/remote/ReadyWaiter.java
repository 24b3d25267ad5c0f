/*
 * Waiting condition that polls a component's tryAccept with the expected state and reports its
 * result on each poll.
 */
package pritevel.javastar.remote;

import pritevel.javastar.lib.Waiting;

class ReadyWaiter implements Waiting {
    GuiComponent target;
    boolean expected;
    public ReadyWaiter(GuiComponent target, boolean expected) {
        this.target = target;
        this.expected = expected;
    }
    public boolean getState() {
        return target.tryAccept(expected);
    }
}
