/*
 * Static home of the shared styles, the image cache, the current display and navigation state, and
 * the standard OK and Cancel commands. The styles are built once as Attributes instances at class
 * load, in declaration order, so a style used inside another must be declared above it, as
 * dialogStyle is for rootStyle. The custom attribute keys used here include 38 for a bitmap font
 * resource, and 18 and 22 for the fill and empty colors a progress bar reads.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Theme contains all the style constants used in all screens.
 */
public final class Theme {

    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Both values are null; styles that pass them get no layout helper or no border.
     */
    public static final Layout noLayout = null;

    public static final Border noBorder = null;

    public static Screen currentScreen = null;



    /**
     * The arguments follow the Attributes constructor: four margins, border width, weight,
     * spacing, three paddings, line spacing, color, font, layout, border, and then the custom keys
     * and values.
     */
    public static final Attributes emptyStyle = new Attributes(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, defaultFont, noLayout,
            noBorder, null, null);

    /**
     * The default menu style
     */
    public static final Attributes menuStyle = new Attributes(0, 0, 0, 0, 1, 10, 1, 1, 1, 1, 2, 0, Font.getDefaultFont(), null,
            new RectBorder(0, 1), new short[] { 38 }, new Object[] { "/censcbk.bmf" });

    /**
     * Supplies the fill and empty colors through keys 18 and 22.
     */
    public static final Attributes colorStyle = new Attributes(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, defaultFont, null, noBorder,
            new short[] { 18, 22 }, new Object[] { new Integer(0x00FF00),
                    new Integer(0x006805) });

    public static final Attributes roomMenuStyle = new Attributes(0, 0, 0, 0, 2, 2, 2, 1, 2, 2, 0, 0, defaultFont,
            new ImagePainter(0x006805, "/back1.png", -1, Graphics.HCENTER | Graphics.VCENTER), new RectBorder(0, 1), null, null);

    public static final Attributes listStyle = new Attributes(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getDefaultFont(), null,
            noBorder, new short[] { 30, 38 }, new Object[] { new Integer(0x0), "/censcbk.bmf" });

    public static final Attributes hintStyle = new Attributes(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getDefaultFont(),
            new FillLayout(0x006805), noBorder, new short[] { 29, 38 }, new Object[] { Attributes.FALSE,
                    "/censcbk.bmf" });

    public static final Attributes errorStyle = new Attributes(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xFF0000, Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, noBorder, null, null);

    public static final Attributes titleStyle = new Attributes(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getDefaultFont(), null,
            noBorder, new short[] { 38 }, new Object[] { "/censcbk.bmf" });

    public static final Attributes bodyStyle = new Attributes(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getDefaultFont(), new ColorBox(0x00FF00, 6, 6), noBorder,
            new short[] { 38 }, new Object[] { "/censcbk.bmf" });

    public static final Attributes dialogStyle = new Attributes(0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getDefaultFont(),
            new FillLayout(0x006805), noBorder, new short[] { 38 }, new Object[] { "/censcbk.bmf" });

    /**
     * The root screen style; its custom attribute 1 holds the dialog style.
     */
    public static final Attributes rootStyle = new Attributes(0, 0, 0, 0, 2, 2, 2, 1, 2, 2, 0, 0, defaultFont,
            new ImagePainter(0x006805, "/back1.png", -1, Graphics.HCENTER | Graphics.VCENTER), new RectBorder(0, 1), new short[] { 1 },
            new Object[] { dialogStyle });

    /**
     * This hashtable contains the cached images.
     */
    public static Hashtable imageCache;

    /**
     * Styles by name.
     */
    public static final Hashtable styleByName = new Hashtable(11);
    static {
        // The key "0" maps to the dialog style; the table is sized for eleven entries.
        styleByName.put("0", dialogStyle);
    }

    /**
     * Loads an image, returning the cached one if there is one.
     * 
     * @param resource
     *            The resource to read from
     */
    public static final Image loadImage(final String resource, final Object key, final boolean large) throws IOException {
        // A cached image is returned whatever large says. Otherwise a new image is created from
        // the resource, and it is cached only when large is true.
        Image i = null;
        if (imageCache != null) {
            i = (Image) imageCache.get(resource);
            if (i != null) {
                return i;
            }
        }

        i = Image.createImage(resource);

        // cache only when requested
        if (large) {
            // The cache is created on the first large load, so it stays null until then.
            if (imageCache == null) {
                imageCache = new Hashtable();
            }

            imageCache.put(resource, i);
        }

        return i;
    }

    /**
     * The display in use.
     */
    public static Display display;

    /**
     * Navigation handler.
     */
    public static NavigationHandler navigator;

    public static final Command okCommand = new Command("OK", Command.OK, 2);

    public static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 3);

}
