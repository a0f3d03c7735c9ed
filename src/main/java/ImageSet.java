/*
 * Plain holder for a normal and a pressed image plus a drawing offset.
 */
import javax.microedition.lcdui.Image;

public final class ImageSet {

    public Image normalImage = null;
    public Image pressedImage = null;
    public int offsetX = 0;
    public int offsetY = 0;
    
}
