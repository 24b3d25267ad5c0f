/*
 * Names the command-line flag strings as constants; fields of an interface are implicitly public
 * static final, so implementers can use them by bare name.
 */
package pritevel.javastar.multi;

public interface LaunchOptions {

  /**
   * "-proj" is a prefix of "-projcom", as "-jst" is of "-jstresu" and "-cbr" of "-cbrl", so a flag
   * must be matched as a whole string, not by startsWith.
   */
  String projectFlag = "-proj";
  String projectCompileFlag = "-projcom";
  String jstFlag = "-jst";
  String playFlag = "-play";
  String startFlag = "-start";
  String noStartFlag = "-nostart";
  String recordFlag = "-record";
  String nodeFlag = "-node";
  String noGuiFlag = "-nogui";
  String noDelayFlag = "-nodelay";
  String ifpFlag = "-ifp";
  String logFlag = "-log";
  String propsFlag = "-props";
  String logLimitFileFlag = "-loglimft";
  String logLimitCountFlag = "-loglimct";
  String dirFlag = "-dir";
  String jpathFlag = "-jpath";
  String recevFlag = "-recev";
  String scaleFlag = "-scale";
  String logLenFlag = "-loglen";
  String lsFileFlag = "-lsfile";
  String timeoutFlag = "-timeout";
  String jstResuFlag = "-jstresu";
  String procIdFlag = "-procid";
  String startTimeFlag = "-starttim";
  String hangTimeFlag = "-hangtime";
  String confFileFlag = "-confile";
  String jcFlag = "-jc";
  String killFlag = "-K";
  String kcpfFlag = "-kcpf";
  String presFlag = "-pres";
  String failDirFlag = "-faildir";
  String iamSpinFlag = "-iamspin";
  String noVerifyFlag = "-noverify"; 
  String cbrFlag = "-cbr";
  String cbrlFlag = "-cbrl";
}
