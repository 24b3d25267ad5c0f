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

    ImageProducer producer;
    int width,height;
    Image image;

    ImagePanel(ImageProducer producer,int width,int height) {
	this.producer=producer;
	this.width=width;
	this.height=height;
    }

    /**
     * Pixels arrive column by column and are stored row by row, as MemoryImageSource reads them
     * with width as scan width. With width=2 and height=3, the third int read is pixel x=0, y=2, stored at
     * buffer[4].
     */
    public ImagePanel(ResourceEntry re) throws IOException {
	DataInputStream in=new DataInputStream(re.getInputStream());
	try {
	width=in.readInt();
	height=in.readInt();
	int buffer[]=new int[width*height];
	for (int x=0;x< width; x++) {
	    for (int y=0;y< height;y++) {
		buffer[y*width+x]=in.readInt();
	    }
	}
	producer=new MemoryImageSource(width,height,buffer,0,width);
	} finally {
	    in.close();
	}
    }

    public Dimension minimumSize() {
	return preferredSize();
    }

    public void paint(Graphics g) {
	// The image is built once, on the first paint, and reused afterwards.
	if (image==null)
	    image=createImage(producer);
	g.drawImage(image,0,0,width,height,this);
    }

    public Dimension preferredSize() {
	return new Dimension(width,height);
    }

}
