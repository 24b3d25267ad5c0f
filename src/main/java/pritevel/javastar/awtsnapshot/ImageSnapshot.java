/*
 * Captures a component's rendered pixels into an int grid and either saves them to a file or
 * checks them against a saved grid. The constructor paints the component offscreen and starts the
 * image's producer with this object as consumer. The producer's calls to setDimensions, setPixels
 * and imageComplete then allocate the grid, fill it and save it. takeSnapshot and compare poll
 * completed every 500 ms before anything reads data.
 */
package pritevel.javastar.awtsnapshot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import pritevel.javastar.gui.Recorder;
import pritevel.javastar.multi.FileAccess;

/**
 * Takes a snapshot of a component and optionally writes the snapshot to a file
 */
public class ImageSnapshot implements ImageConsumer {
    /**
     * Target file for imageComplete; null keeps the snapshot in memory only, as compare does.
     */
    String savePath;

    /**
     * Flag set to true when the image is finished producing
     */
    boolean completed = false;

    /**
     * Pixels indexed as data[x][y], so data.length is the width and data[0].length the height.
     */
    int[][] data;

    /**
     * Constructs a new ImageSnapshot, creating an image based on the given
     * component.  When the image has finished producing, it will be written to the given path, if any.
     */
    public ImageSnapshot(Component component, String path) {
        savePath = path;

        Dimension size = component.getSize();
        // A component with no area gets an empty grid and is completed at once; Math.max turns a
        // negative size into 0 so the array can be created, e.g. a 0 by 5 size gives int[0][5].
        if (size.width<=0 || size.height<=0) {
            data = new int[Math.max(0, size.width)][Math.max(0, size.height)];
            imageComplete(0);
            return;
        }

        Image image = component.createImage(size.width, size.height);
        Graphics graphics = image.getGraphics();
        graphics.setClip(0,0, size.width, size.height);
        component.paintAll(graphics);
        graphics.dispose();
        ImageProducer producer = image.getSource();
        completed = false;
        producer.startProduction(this);
    }

    public static ImageSnapshot compare(String path, Component component) throws IOException {
        DataInputStream in = new DataInputStream(FileAccess.openInputStream(path));
        try {

        ImageSnapshot snap = new ImageSnapshot(component, null);
        while (snap.completed == false) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }

        // Returns the fresh snapshot at the first difference in width, height or any pixel, and
        // returns null only when the whole stored grid matches.
        int width = in.readInt();

        if (width != snap.data.length)
            return snap;

        int height = in.readInt();
        // A zero-width grid has no column to measure, so its height counts as 0.
        if (height != (width > 0 ? snap.data[0].length : 0))
            return snap;

        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                int rgb = in.readInt();
                if (rgb != snap.data[i][j]) {
                    return snap;
                }
            }
        }

        return null;
        } finally {
            in.close();
        }
    }

    public static void saveSnapshot(ImageSnapshot snap, String path) throws IOException {
        DataOutputStream out = new DataOutputStream(FileAccess.openForWrite(path));
        try {

        int w, h;
        if (snap.data == null){
            w = h = 0;
        } else {
            w = snap.data.length;
            h = w > 0? snap.data[0].length : 0;
        }

        out.writeInt(w);
        out.writeInt(h);
        // Pixels are written column by column, x outer and y inner: a 2 by 3 image writes 2, 3 and
        // then 6 ints, the order compare reads back.
        for (int i = 0; i < w; ++i)
            for (int j = 0; j < h; ++j)
                out.writeInt(snap.data[i][j]);
        } finally {
            out.close();
        }
    }

    /**
     * A failed save is only printed, and completed is still set so waiting callers return.
     */
    public void imageComplete(int param) {
        if (savePath != null) {
            try {
                saveSnapshot(this, savePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        completed = true;
    }

    public static String nextImagePath() {
        return Recorder.nextComparePath();
    }

    public static void takeSnapshot(Component component, String path) {
        ImageSnapshot snap = new ImageSnapshot(component, path);
        while (snap.completed == false) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
    }

    public void setColorModel(ColorModel cm) {
    }

    public void setDimensions(int width, int height) {
        data = new int[width][height];
    }

    public void setHints(int i) {
    }

    public void setPixels(int x1, int y1, int x2, int y2, ColorModel cm, byte pix[], int i, int x3) {
        // Covers columns x1 to x1+x2-1 and rows y1 to y1+y2-1, reading index i + row offset times
        // x3 + column offset.
        for (int y = y1; y < y1 + y2; ++y) {
            for (int x = x1; x < x1 + x2; ++x) {
                int k = pix[i + (y - y1) * x3 + x - x1];

                // Java bytes are signed, so -128..-1 are shifted to 128..255 before the
                // colour-model lookup; byte -1 becomes index 255.
                if (k < 0)
                    k += 256;

                data[x][y] = cm.getRGB(k);
            }
        }
    }

    public void setPixels(int x1, int y1, int x2, int y2, ColorModel cm, int pix[], int i, int x3) {
        for (int y = y1; y < y1 + y2; ++y) {
            for (int x = x1; x < x1 + x2; ++x) {
                data[x][y] = cm.getRGB(pix[i + (y - y1) * x3 + x - x1]);
            }
        }
    }

    public void setProperties(Hashtable table) {
    }
}
