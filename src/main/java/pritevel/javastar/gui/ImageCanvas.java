package pritevel.javastar.gui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

import pritevel.utils.io.ResourceEntry;

/**
 * Shows a fixed-size image built from an ImageProducer; the image is created on first paint and
 * drawn at width by height.
 */
public class ImageCanvas extends Canvas{

	ImageProducer producer;
	int width;
	int height;
	Image image;

	ImageCanvas(ImageProducer producer, int w, int h){
		this.producer = producer;
		width = w;
		height = h;
	}

	// reads width, height and then the pixels column by column
	ImageCanvas(ResourceEntry entry) throws IOException{
		DataInputStream dis = new DataInputStream(entry.getInputStream());
		width = dis.readInt();
		height = dis.readInt();
		// Storage is row-major while the stream is column-major, so with width=3 the second int read
		// (x=0, y=1) lands at index 3.
		int[] pixels = new int[width*height];
		for (int x=0; x<width; x++)
			for (int y=0; y<height; y++)
				pixels[y*width+x] = dis.readInt();
		dis.close();
		producer = new MemoryImageSource(width,height,pixels,0,width);
	}

	public static void main(String args[]) throws Throwable{
		StartupDialog dialog = null;
		dialog = new StartupDialog("Replay");
		ImageCanvas canvas = null;
		File file = new File(args[0]);
		canvas = new ImageCanvas(new ResourceEntry(file));
		dialog.add("Center",canvas);
		dialog.pack();
        dialog.show();
	}

	public Dimension minimumSize(){return preferredSize();}

	public void paint(Graphics g){
		// Created once and reused by every later paint.
		if (image == null) image = createImage(producer);
		g.drawImage(image,0,0,width,height,this);

	}

	public Dimension preferredSize(){
		return new Dimension(width,height);
	}

}
