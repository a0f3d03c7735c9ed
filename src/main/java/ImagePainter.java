/*
 * Paints a rectangle with an optional solid color and then an image, drawn once at an anchor point
 * or tiled. The image is loaded through Theme.loadImage on the first paint only; if loading
 * throws, the image stays null and only the color is drawn. Tiling -1 draws a single image, 1
 * tiles in both directions, 2 draws a row centered vertically, and any other value draws a column
 * down the left edge.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImagePainter extends Layout {
    
    private Image image;
    private final int color;
    private final int tiling;
    private boolean loaded;
    private String imagePath;
    private final int anchor;
    private final boolean centered;

    public ImagePainter(int color, String imageURL, int tiling, int anchor) {
	this.color = color;
	this.tiling = tiling;
	this.imagePath = imageURL;
	this.anchor = anchor;
	// The centered shortcut applies only when the anchor is exactly HCENTER plus VCENTER.
	this.centered = (anchor == Graphics.HCENTER + Graphics.VCENTER);
    }

    public final void paint(int x, int y, int width, int height, Graphics g) {
	if (!loaded) {
	    try {
		this.image = Theme.loadImage(this.imagePath, this, false);
	    } catch (IOException e) {
	    }
	    // The loaded flag is set even after a failed load, so the load is never retried.
	    this.imagePath = null;
	    loaded = true;
	}
	// A color of -1 means no fill.
	if (color != -1) {
	    g.setColor(this.color);
	    g.fillRect(x, y, width + 1, height + 1);
	} 
	if (this.image != null) {
	    if (this.tiling == -1) {
		if (centered) {
		    int mx = (x + width / 2);
		    int my = (y + height / 2);
		    g.drawImage(this.image, mx, my, Graphics.HCENTER | Graphics.VCENTER);
		    return;
		} else {
		    // The box corner is moved to the anchor point: with x=10, width=40 and HCENTER the
		    // image is drawn at x=30.
		    if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x = x + (width / 2);
		    } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x = x + width;
		    }
		    if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y = y + (height / 2);
		    } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y = y + height;
		    }
		}
		g.drawImage(this.image, x, y, this.anchor);
		return;
	    }
	    int iw = this.image.getWidth();
	    int ih = this.image.getHeight();
	
	    int initX = x;

	    // Tiles start at the top-left and continue while their start lies inside the box, so the
	    // last tile can overhang the right or bottom edge.
	    int bufferH = x + width;
	    int bufferV = y + height;
	    if (tiling == 1) {
		while (y < bufferV) {
		    while (x < bufferH) {
			g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
			x += iw;
		    }
		    y += ih;
		    x = initX;
		}
	    } else if (tiling == 2) {
		int my = y + (height / 2);
		while (x < bufferH) {
		    g.drawImage(this.image, x, my, 
				Graphics.VCENTER | Graphics.LEFT);
		    x += iw;
		}
	    } else {
		while (y < bufferV) {
		    g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
		    y += ih;
		}
	    }
	}
    }
}
