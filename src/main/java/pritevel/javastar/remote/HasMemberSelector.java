/*
 * Evaluator step that reloads a GuiComponent with what its parent's findMembers returns for the
 * stored name, argument and kind. toString writes the step as script text, quoting name and the
 * optional argument, and closes the call itself after the prefix JSRuntime gives for kind.
 */
package pritevel.javastar.remote;

class HasMemberSelector implements ComponentEvaluator{
    String memberName;
    String argument;
    int kind;
    boolean hasArgument;
    HasMemberSelector(String name,
                      boolean hasArg,
                      String arg,
                      int kind) {
        memberName = name;
        argument = arg;
        this.kind = kind;
        this.hasArgument = hasArg;
    }
    public void eval(GuiComponent c) {
        c.reload( c.parent.findMembers(memberName,
                           hasArgument,
                           argument,
                           kind) );
    }
    public String toString() {
        return ".hasMember"+JSRuntime.getCallPrefix(kind)+
            CommandRecorder.str(memberName) +
            (hasArgument ?
             (", "+CommandRecorder.str(argument)+")") :
             ")");
    }
}
