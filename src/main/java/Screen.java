/*
 * Canvas base for toolkit screens. It paints the style's background, or a plain fill when the
 * style has none, then the border inside the margins. Title and items are placed within the
 * margin, border and padding insets. Layout is lazy: refresh, or any item whose laidOut flag is
 * false, makes the next paint lay out the title and every item again at the inner width. Painting
 * then scrolls just enough to keep the focused item visible. While shown, a timer advances
 * animatedBar every 100 ms and repaints when it changes.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A screen the toolkit draws itself: its style's background and border, the title when asked
 * for, then its items top to bottom. UP and DOWN move the focus between the items that take it;
 * other keys go to the focused item.
 */
public class Screen extends Canvas {

    public final ItemQueue items = new ItemQueue();

    public ProgressBar animatedBar = null;

    protected final Attributes style;

    protected CommandListener listener = null;

    /**
     * Index of the focused item, or -1.
     */
    protected int focus = -1;

    private final TextLabel titleLabel;

    private boolean dirty = true;

    private int scrollY = 0;

    private Timer animation = null;

    public Screen(final String title, final Attributes style, final boolean showTitle) {
        setTitle(title);
        this.style = style;
        // A title label exists only when asked for and the title is non-empty.
        titleLabel = showTitle && title != null && title.length() > 0 ? new TextLabel("", title, Theme.titleStyle) : null;
    }

    public void setCommandListener(final CommandListener l) {
        super.setCommandListener(l);
        // Kept so subclasses can call the listener directly, as MenuList does for FIRE.
        listener = l;
    }

    /**
     * Lays the items out again at the next paint.
     */
    public boolean refresh() {
        dirty = true;
        repaint();
        return true;
    }

    private void layoutItem(final Item item, final int w, final int h) {
        // The back-reference lets notifyChanged and requestRepaint reach this screen.
        item.screen = this;
        if (item.style != null) {
            // The style is applied again on each layout, resetting lineSpacing and labelGap from
            // it.
            item.applyAttributes(item.style);
        }
        item.layout(w, h);
        item.laidOut = true;
    }

    protected void paint(final Graphics g) {
        final int w = getWidth();
        final int h = getHeight();
        if (style.layout != null) {
            style.layout.paint(0, 0, w, h, g);
        } else {
            g.setColor(0xffffff);
            g.fillRect(0, 0, w, h);
        }
        if (style.border != null) {
            style.border.paint(style.marginLeft, style.marginTop, w - style.marginLeft - style.marginRight - 1,
                    h - style.marginTop - style.marginBottom - 1, g);
        }
        final int inset = style.borderWidth;
        final int left = style.marginLeft + inset + style.paddingLeft;
        final int right = w - style.marginRight - inset - style.paddingRight;
        int top = style.marginTop + inset + style.paddingTop;
        for (int i = 0; i < items.size(); i++) {
            // Item.invalidate clears laidOut, so a change in one item relays out the whole screen.
            dirty |= !items.get(i).laidOut;
        }
        if (dirty) {
            dirty = false;
            if (titleLabel != null) {
                layoutItem(titleLabel, right - left, h);
            }
            for (int i = 0; i < items.size(); i++) {
                layoutItem(items.get(i), right - left, h);
            }
            // With focus at -1 the search starts at item 0 and takes the first item that accepts
            // focus.
            if (focus < 0 || focus >= items.size()) {
                moveFocus(1);
            }
        }
        if (titleLabel != null) {
            titleLabel.paint(left, top, left, right, g);
            // The title is followed by the style's spacing plus 2 pixels.
            top += titleLabel.height + style.spacing + 2;
        }
        // scroll so that the focused item is in view
        int y = top;
        for (int i = 0; i < items.size(); i++) {
            final Item item = items.get(i);
            if (i == focus) {
                // With top 20, screen height 100, scrollY 0 and the focused item at y 90 with
                // height 30, 90 + 30 > 100 gives scrollY = 20, so the item is drawn from 70 to
                // 100.
                if (y - scrollY + item.height > h) {
                    scrollY = y + item.height - h;
                } else if (y - scrollY < top) {
                    scrollY = y - top;
                }
            }
            y += item.height + style.spacing;
        }
        // The clip keeps scrolled items from painting over the title area.
        g.setClip(0, top, w, h - top);
        y = top - scrollY;
        for (int i = 0; i < items.size(); i++) {
            final Item item = items.get(i);
            if (item.style != null && item.style.layout != null) {
                // The item's own background is painted first; for the focused item the highlight
                // then covers it.
                item.style.layout.paint(left, y, right - left, item.height, g);
            }
            if (i == focus) {
                g.setColor(0x00a000);
                g.fillRect(left, y, right - left, item.height);
                g.setColor(0xffffff);
                g.drawRect(left, y, right - left - 1, item.height - 1);
            }
            item.paint(left, y, left, right, g);
            y += item.height + style.spacing;
        }
    }

    /**
     * Moves the focus to the next item that takes it, down for 1 and up for -1; it stays where it
     * is when there is none.
     */
    private void moveFocus(final int step) {
        // The search stops at either end of the list; focus does not wrap.
        for (int i = focus + step; i >= 0 && i < items.size(); i += step) {
            if (items.get(i).mode != 0) {
                focus = i;
                repaint();
                return;
            }
        }
    }

    protected void keyPressed(final int keyCode) {
        final int game = getGameAction(keyCode);
        if (game == UP) {
            moveFocus(-1);
        } else if (game == DOWN) {
            moveFocus(1);
        } else if (focus >= 0 && focus < items.size()) {
            // Repaints only when the item reports that it used the key.
            if (items.get(focus).handleKey(keyCode, game)) {
                repaint();
            }
        }
    }

    protected void showNotify() {
        // A new timer each time the screen is shown; hideNotify cancels it.
        animation = new Timer();
        animation.schedule(new TimerTask() {
            public final void run() {
                // Read once so the null check and the call use the same bar even if animatedBar is
                // changed meanwhile.
                final ProgressBar bar = animatedBar;
                if (bar != null && bar.advanceAnimation()) {
                    repaint();
                }
            }
        }, 100L, 100L);
    }

    protected void hideNotify() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

}
