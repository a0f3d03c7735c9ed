/*
 * A progress bar item modelled on the platform gauge: either a bounded bar whose value is clamped
 * to 0..maxValue, or an indefinite one whose value is one of the four gauge states. Layout sizes
 * the item and builds an off-screen bar image. setValue and the animation step redraw that image,
 * and paint only copies it next to an optional numeric label. A continuously running indefinite
 * bar registers itself as its screen's animated bar, so the screen can drive advanceAnimation.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar extends Item {

    private int value;

    private String label;

    private int maxValue;

    private boolean interactive;

    private int fillColor = 0xff;

    /**
     * Value 1 draws the fill as segments cut by emptyColor stripes; any other value draws it
     * solid.
     */
    private int fillStyle = 1;

    private int segmentGap = 6;

    private int segmentWidth = 3;

    private int emptyColor = 0xffffff;

    private Image fillImage;

    private Image barImage;

    private boolean indefinite;

    /**
     * Animation position, wrapped at its limit: the pixel shift of the running stripes, or the
     * fill step count for incremental updates.
     */
    private int animOffset;

    private Gauge gauge;

    private boolean showLabel = true;

    private boolean labelLeft = true;

    private int labelColor;

    private Font labelFont;

    /**
     * Label space reserved left of the bar; 0 when no label is shown.
     */
    private int labelWidth;

    /**
     * Interactive bars need 0 <= initialValue <= maxValue; non-interactive ones may instead use
     * INDEFINITE together with one of the four gauge states.
     */
    public ProgressBar(final String label, final boolean interactive, final int maxValue, final int initialValue, final Attributes style) {
        super(label, 0, 0, style);

        if (interactive) {
            if (maxValue < 0) {
                throw new IllegalArgumentException();
            }

            if (initialValue < 0 || initialValue > maxValue) {
                throw new IllegalArgumentException();
            }
        } else {
            if (maxValue == Gauge.INDEFINITE) {
                // normal checking
                if (initialValue != Gauge.CONTINUOUS_IDLE && initialValue != Gauge.CONTINUOUS_RUNNING
                        && initialValue != Gauge.INCREMENTAL_IDLE && initialValue != Gauge.INCREMENTAL_UPDATING) {
                    throw new IllegalArgumentException();
                }
            } else {
                if (maxValue < 0) {
                    throw new IllegalArgumentException();
                }

                if (initialValue < 0 || initialValue > maxValue) {
                    throw new IllegalArgumentException();
                }
            }
        }

        this.interactive = interactive;

        if (interactive) {
            this.mode = 3;
        }

        this.maxValue = maxValue;

        this.indefinite = maxValue == Gauge.INDEFINITE;

        // This runs before layout, so it only stores the value and label; nothing is rendered or
        // repainted yet.
        setValue(initialValue);
    }

    public final void setValue(int value) {
        if (indefinite) {
            // Leaving the running state unregisters the bar from its screen; the switch below
            // registers it again if the new value is running.
            if (this.value == Gauge.CONTINUOUS_RUNNING) {
                final Screen s = getScreen();
                if (s != null) {
                    s.animatedBar = null;
                }
            }

            switch (value) {
                case Gauge.CONTINUOUS_IDLE: {
                    animOffset = 0;
                    break;
                }
                case Gauge.CONTINUOUS_RUNNING: {
                    final Screen s = getScreen();
                    if (s != null) {
                        s.animatedBar = this;
                    }
                    break;
                }
                case Gauge.INCREMENTAL_IDLE: {
                    animOffset = 0;
                    break;
                }
                case Gauge.INCREMENTAL_UPDATING: {
                    // Each update advances the fill one step and wraps after maxValue: with
                    // maxValue 20, the 21st call starting from 0 returns it to 0.
                    animOffset++;

                    if (animOffset > maxValue) {
                        animOffset = 0;
                    }
                    break;
                }
                default: {
                    throw new IllegalArgumentException();
                }
            }
        } else {
            // clamp to the valid range
            if (value < 0) {
                value = 0;
            } else if (value > maxValue) {
                value = maxValue;
            }
        }

        this.value = value;
        this.label = "" + value;

        // Before layout there is no size and no image to draw into.
        if (laidOut) {
            if (indefinite) {
                renderValue();
            } else {
                renderBar();
            }
        }

        if (gauge != null) {
            gauge.setValue(value);
        }

        // do not repaint if were not part of a container yet
        if (laidOut) {
            // inform system about repaint request
            notifyChanged();
        }

    }

    /**
     * Integer percent first, so with maxValue 100, value 37 and a track of 200 pixels the bar is
     * 37*200/100 = 74 wide. A maxValue of 0 gives an empty bar.
     */
    private final void renderBar() {
        // percent of maxValue
        final int val = maxValue == 0 ? 0 : value * 100 / maxValue;

        // The label space is excluded from the track; a zero width is raised to 1 because an image
        // cannot be created with zero width.
        int curX = val * (width - labelWidth) / 100;

        if (curX == 0) {
            curX = 1;
        }

        // create a new buffer just large enough...
        this.barImage = Image.createImage(curX, height);
        final Graphics g = barImage.getGraphics();

        if (fillImage != null) {
            // check how many times we might need to draw the fillImage to fill 0..bar
            final int w = fillImage.getWidth();
            // NOTE: segmentation not required here, only constant bar to fill 0...CurrentValue
            for (int x = 0; x < curX; x += w) {
                g.drawImage(fillImage, x, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else {

            if (fillStyle == 1) {
                // paint the bar full with fillColor, then the segment gaps with emptyColor
                g.setColor(fillColor);
                g.fillRect(0, 0, curX, height);
                g.setColor(emptyColor);

                // With a gap of 6 and a width of 3, stripes cover x 6..8, 15..17 and 24..26,
                // leaving 6-pixel fill segments between them.
                for (int x = segmentGap; x < curX; x += segmentWidth + segmentGap) {
                    g.fillRect(x, 0, segmentWidth, height);
                }

            } else {
                g.setColor(fillColor);
                g.fillRect(0, 0, curX, height);
            }
        }

    }

    /**
     * Redraws the bar image in place from value and animOffset, so layout must have created
     * barImage first.
     */
    private final void renderValue() {
        final Graphics g = barImage.getGraphics();

        // idle: empty bar
        if (value == Gauge.CONTINUOUS_IDLE || value == Gauge.INCREMENTAL_IDLE) {
            g.setColor(emptyColor);
            g.fillRect(0, 0, width, height);
        } else if (value == Gauge.CONTINUOUS_RUNNING) {
            if (fillImage != null) {
                g.setColor(fillColor);
                g.fillRect(0, 0, width, height);
                g.drawImage(fillImage, animOffset, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(fillColor);
                g.fillRect(0, 0, width, height);

                g.setColor(emptyColor);
                final int pad = segmentGap + segmentWidth;
                // Starting one period to the left lets the stripes enter from the left edge: with
                // pad 9 and offset 4 they start at -5, 4 and 13.
                for (int x = animOffset - pad; x < width; x += pad) {
                    g.fillRect(x, 0, segmentWidth, height);
                }

            }

        } else {
            // incremental updating

            // percent of maxValue
            final int val = animOffset * 100 / maxValue;
            // With maxValue 20, animOffset 5 and width 200, this is 25 percent, so 50 pixels.
            final int ww = val * width / 100;
            if (fillImage != null) {
                // paint the same image in repeats
                g.setColor(fillColor);
                g.fillRect(0, 0, width, height);

                int w = fillImage.getWidth();
                for (int x = 0; x < ww; x += w) {
                    g.drawImage(fillImage, x, 0, Graphics.TOP | Graphics.LEFT);
                }

            } else {

                // large empty bar, the fillColor in small substrips of segmentGap
                g.setColor(emptyColor);
                g.fillRect(0, 0, width, height);

                g.setColor(fillColor);
                final int pad = segmentGap + segmentWidth;

                for (int x = 0; x < ww; x += pad) {
                    // Here the fill strips are segmentGap wide and repeat every pad, with the
                    // empty background showing between them.
                    g.fillRect(x, 0, segmentGap, height);
                }
            }
        }

    }

    /**
     * Copies the prebuilt bar image. A left label shifts the bar right by labelWidth, and a right
     * label is drawn flush against rightBorder.
     */
    public final void paint(int x, final int y, final int leftBorder, final int rightBorder, final Graphics g) {
        // move x to first segment if we have a label on the left side
        if (showLabel && labelLeft) {
            g.setFont(labelFont);
            g.setColor(labelColor);
            g.drawString(label, x, y, Graphics.LEFT | Graphics.TOP);
            x += labelWidth;
        }

        // draw the progressbar (defined in layout)
        g.drawImage(this.barImage, x, y, Graphics.LEFT | Graphics.TOP);

        if (showLabel && !labelLeft) {
            g.setFont(labelFont);
            g.setColor(labelColor);
            g.drawString(label, rightBorder, y, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Height comes from the fill image, else from preferredHeight, else it is 10, and it is then
     * raised to at least the label height. Width comes from the fill image or from preferredWidth,
     * plus the label space, or else it takes all of w.
     */
    public final void layout(final int w, final int h) {
        labelWidth = 0;
        int labelHeight = 0;

        if (indefinite) {
            showLabel = false;
        }

        if (showLabel) {
            if (labelFont == null) {
                labelFont = Font.getDefaultFont();
            }

            labelHeight = labelFont.getHeight();
            // The maxValue text sets the reserved space, so the space is based on the largest
            // value.
            labelWidth = labelFont.stringWidth("" + maxValue) + labelGap;
        }

        // if we have a fillImage, height will be the same
        if (fillImage != null) {
            height = fillImage.getHeight();
        } else if (preferredHeight > 0) {
            height = preferredHeight;
        } else {
            height = 10;
        }

        // max.height should be labelHeight or greater
        if (height < labelHeight) {
            height = labelHeight;
        }

        if (fillImage != null && !indefinite && preferredWidth == 0) {
            width = fillImage.getWidth() + labelWidth;
        } else if (preferredWidth > 0) {
            width = preferredWidth + labelWidth;
        } else {
            // take as wide as available
            width = w;
        }

        if (indefinite) {
            // check if we should be registered with the screen
            if (value == Gauge.CONTINUOUS_RUNNING) {
                final Screen s = getScreen();
                if (s != null) {
                    s.animatedBar = this;
                } else {
                    System.out.println("unable to register gauge");
                }
            }

            if (fillImage != null) {
                if (value == Gauge.CONTINUOUS_IDLE || value == Gauge.CONTINUOUS_RUNNING) {
                    // With an image, maxValue becomes the animation limit: pixels for the
                    // continuous states, and image tiles (at least 1) for the incremental ones; a
                    // width of 200 and a 16-pixel image give 12.
                    maxValue = width;
                } else {
                    maxValue = Math.max(1, width / fillImage.getWidth());
                }
            } else {
                maxValue = 20;
            }

            // The buffer is created once per layout, before renderValue draws into it.
            barImage = Image.createImage(width - labelWidth, height);
            renderValue();
        } else {
            renderBar();
        }

    }

    /**
     * Keys 18 and 22 override the fill and empty colors when present. The label font and color are
     * taken only when maxValue is not INDEFINITE, and a null font keeps the current one.
     */
    public final void applyAttributes(final Attributes attr) {
        super.applyAttributes(attr);

        // check if fillColor was set
        Integer tmp = attr.getInteger(18);
        if (tmp != null) {
            this.fillColor = tmp.intValue();
        }

        tmp = attr.getInteger(22);
        if (tmp != null) {
            this.emptyColor = tmp.intValue();
        }

        if (maxValue != Gauge.INDEFINITE) {
            if (attr.font != null) {
                labelFont = attr.font;
            }

            labelColor = attr.color;
        }

    }

    /**
     * The right and left game keys step the value by one within 0..maxValue. At either end, or on
     * a non-interactive bar, the key is left unhandled.
     */
    public final boolean handleKey(final int code, final int game) {
        if (!interactive) {
            return false;
        }

        if (game == Canvas.RIGHT) {
            if (value < maxValue) {
                value++;
                setValue(value);

                requestRepaint();
                return true;
            }
        } else if (game == Canvas.LEFT) {
            if (value > 0) {
                value--;
                setValue(value);

                // inform system about repaint request
                requestRepaint();
                return true;
            }
        }

        return false;

    }

    /**
     * bar advances the animation
     */
    public final boolean advanceAnimation() {
        // Only a laid-out, continuously running indefinite bar animates. Without an image the
        // offset wraps after one stripe period, and with one it wraps after maxValue pixels; the
        // result tells whether anything was redrawn.
        if (indefinite && value == Gauge.CONTINUOUS_RUNNING && laidOut) {
            animOffset++;

            if (fillImage == null) {
                if (animOffset > segmentGap + segmentWidth) {
                    animOffset = 0;
                }
            } else if (animOffset > maxValue) {
                animOffset = 0;
            }

            // render the new content
            renderValue();

            return true;
        }

        return false;
    }

}
