package pritevel.javastar.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;

import pritevel.utils.io.ResourceEntry;

/** Panel that paints an image from an image producer, either given
  * directly or built from raw pixel data read from a resource entry
  * (width, height, then the pixels column by column).
  */

public class ImagePanel extends Panel {

    ImageProducer P;
    int W,height;
    Image I;

    ImagePanel(ImageProducer producer,int width,int height) {
	P=producer;
	W=width;
	this.height=height;
    }

    /**
     * Pixels arrive column by column and are stored row by row, as MemoryImageSource reads them
     * with scan width W. With W=2 and height=3, the third int read is pixel x=0, y=2, stored at
     * buffer[4].
     */
    public ImagePanel(ResourceEntry re) throws IOException {
	DataInputStream in=new DataInputStream(re.getInputStream());
	try {
	W=in.readInt();
	height=in.readInt();
	int buffer[]=new int[W*height];
	for (int x=0;x< W; x++) {
	    for (int y=0;y< height;y++) {
		buffer[y*W+x]=in.readInt();
	    }
	}
	P=new MemoryImageSource(W,height,buffer,0,W);
	} finally {
	    in.close();
	}
    }

    public Dimension minimumSize() {
	return preferredSize();
    }

    public void paint(Graphics g) {
	// The image is built once, on the first paint, and reused afterwards.
	if (I==null)
	    I=createImage(P);
	g.drawImage(I,0,0,W,height,this);
    }

    public Dimension preferredSize() {
	return new Dimension(W,height);
    }

}
