/*
 * Writes generated component-access source into the session log directory. map() adds a
 * component's enclosing Window to a static ComponentMap that builds up across calls, and dump()
 * writes that map to a file named after its declarations class. exportSource() maps one window
 * into a fresh map and writes it at once under a directory path built from a package name.
 */
package pritevel.javastar.codegen;

import java.awt.Component;
import java.awt.TestTool;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import pritevel.javastar.multi.FileAccess;
import pritevel.javastar.multi.ScriptLauncher;
import pritevel.utils.io.FilterOutput;
import pritevel.utils.utils.StringUtils;

/**
 * 
 * Provides quick access to source generation for components in current 
 * logging session. 
 * 
 */
public class SourceExporter {
    
    /**
     * Shared by map() and dump(); null until the first map() call.
     */
    private static ComponentMap mappingContext;
    
    /**
     * Dumps source generated from the component map built by previous calls
     * to map(java.awt.Component).
     * 
     */
    public static void dump() throws IOException {
        // Nothing has been mapped yet, so no file is written.
        if (mappingContext == null) return;
        OutputStream out = FileAccess.openForWrite(new File(ScriptLauncher.logDir,
                mappingContext.declarationsClass+".java"));
        FilterOutput fo = new FilterOutput(out);
        try {
            mappingContext.dump(fo);
        } finally {
            // Closing in finally releases the file even when the dump throws.
            fo.close();
        }
    }

    public static void exportSource(java.awt.Component c, String pkgName, String name) throws IOException {
        // This local map shadows the static field, so exports never add to what dump() writes.
        ComponentMap mappingContext = new ComponentMap();
        Component mapRoot = c;
        // Climbs real parents until a Window is reached; the loop relies on the component having a
        // Window ancestor.
        while (!(mapRoot instanceof Window)) {
            mapRoot = TestTool.getRealParent(mapRoot);
        }
        mappingContext.mapComponent(mapRoot,name);
        File pkgDir = ScriptLauncher.logDir;
        if (pkgName != null && !pkgName.equals("")) {
            // Each dot-separated part becomes a nested directory, e.g. "a.b" gives
            // logDir/a/b/name.java.
            String dirs[] = StringUtils.splitOnKeep(pkgName, '.', false);
            for (int i=0; i < dirs.length; i++) {
                pkgDir = new File(pkgDir, dirs[i]);
            }
        }
        if (!FileAccess.exists(pkgDir)) {
            FileAccess.mkdirs(pkgDir);
        }
        OutputStream out = FileAccess.openForWrite(new File(pkgDir, name+".java"));
        FilterOutput fo = new FilterOutput(out);
        try {
            mappingContext.dumpPackagedMap(fo,pkgName);
        } finally {
            fo.close();
        }
    }

    public static void map(java.awt.Component c) {
        if (mappingContext==null) mappingContext=new ComponentMap();
        Component mapRoot = c;
        while (!(mapRoot instanceof Window)) {
            mapRoot = TestTool.getRealParent(mapRoot);
        }
       mappingContext.mapComponent(mapRoot);
    }
}
