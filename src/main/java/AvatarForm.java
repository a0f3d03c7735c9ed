/*
 * Shows a preview of the player's avatar and lets the user step through the body and head numbers
 * with the arrow keys. The preview is painted from image files named by those numbers. Both
 * numbers start from LocalPlayer's current values. They wrap within the count of entries in
 * SeatLayout.oddOffsetX. OK and Cancel go to CommandRouter.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Chooses the avatar the table draws: LEFT and RIGHT change the body, UP and DOWN the head.
 */
public final class AvatarForm extends Canvas {

    public int body = LocalPlayer.getInstance().body;

    public int head = LocalPlayer.getInstance().head;

    public AvatarForm() {
        addCommand(Theme.okCommand);
        addCommand(Theme.cancelCommand);
        setCommandListener(CommandRouter.getInstance());
    }

    protected final void paint(final Graphics g) {
        g.setColor(0x006805);
        g.fillRect(0, 0, getWidth(), getHeight());
        final int x = getWidth() / 2;
        final int y = getHeight() / 2;
        try {
            // the images of an odd seat, which the table draws as they are stored
            g.drawImage(Theme.loadImage("/body" + body + ".png", this, true), x, y, Graphics.HCENTER | Graphics.VCENTER);
            // The head sits at the offset stored for the chosen body, so the same head moves with
            // each body.
            g.drawImage(Theme.loadImage("/head" + head + ".png", this, true), x + SeatLayout.oddOffsetX[body], y + SeatLayout.oddOffsetY[body],
                    Graphics.HCENTER | Graphics.VCENTER);
        } catch (IOException e) {
        }
        // Reached even when an image failed to load, so the numbers are still drawn.
        g.setColor(0xffffff);
        g.setFont(Font.getDefaultFont());
        g.drawString("Body " + body + "  Head " + head, x, getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
    }

    protected final void keyPressed(final int keyCode) {
        // Heads and bodies share this count, so both wrap at the same value.
        final int count = SeatLayout.oddOffsetX.length;
        switch (getGameAction(keyCode)) {
        case LEFT:
            // Adding count before subtracting keeps the result non-negative: with count 4 and body
            // 0 this gives (0 + 4 - 1) % 4 = 3.
            body = (body + count - 1) % count;
            break;
        case RIGHT:
            body = (body + 1) % count;
            break;
        case UP:
            head = (head + count - 1) % count;
            break;
        case DOWN:
            head = (head + 1) % count;
            break;
        default:
            // Other keys leave both numbers as they are and skip the repaint.
            return;
        }
        repaint();
    }

}
