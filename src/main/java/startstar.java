import pritevel.javastar.multi.FileServerApplet;

//==============================================================================

public class startstar
  extends FileServerApplet
{
}


//eof
