/*
 * Opens the named output through ScriptLauncher and hands it, with the mode, to EventRecorder for
 * recording.
 */
package pritevel.javastar.multi;

import java.io.IOException;

import pritevel.javastar.internal.EventRecorder;
import pritevel.utils.utils.Debug;

public class RecordingStream extends EventRecorder {
  public RecordingStream(int mode, String name) throws IOException {
    // An IOException from opening the output leaves the constructor, so no recorder is created.
    super(ScriptLauncher.openOutput(name, true, false), mode);
    Debug.println("recording "+name);
  }
}
