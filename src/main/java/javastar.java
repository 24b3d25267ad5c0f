import pritevel.javastar.internal.JavaStarMain;

//==============================================================================

public class javastar {

  public static void main(String args[]) {
    JavaStarMain.main(args);
  }
}


//eof
