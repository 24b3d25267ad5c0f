package pritevel.javastar.gui;

/**
 * Task that can be stopped and asked whether it is running.<p>
 */
interface Task {

    /**
     * Asks the task to end; running() reports whether it still runs.
     */
    public void stop();

    public boolean running();
}
