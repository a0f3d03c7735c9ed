import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Chooses the avatar the table draws: LEFT and RIGHT change the body (index, kept as the rank),
 * UP and DOWN the head (id, kept as the score).
 */
public final class AvatarForm extends Canvas {

    public int index = LocalPlayer.getInstance().rank;

    public int id = LocalPlayer.getInstance().score;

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
            g.drawImage(Theme.loadImage("/body" + index + ".png", this, true), x, y, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(Theme.loadImage("/head" + id + ".png", this, true), x + SeatLayout.oddOffsetX[index], y + SeatLayout.oddOffsetY[index],
                    Graphics.HCENTER | Graphics.VCENTER);
        } catch (IOException e) {
        }
        g.setColor(0xffffff);
        g.setFont(Font.getDefaultFont());
        g.drawString("Body " + index + "  Head " + id, x, getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
    }

    protected final void keyPressed(final int keyCode) {
        final int count = SeatLayout.oddOffsetX.length;
        switch (getGameAction(keyCode)) {
        case LEFT:
            index = (index + count - 1) % count;
            break;
        case RIGHT:
            index = (index + 1) % count;
            break;
        case UP:
            id = (id + count - 1) % count;
            break;
        case DOWN:
            id = (id + 1) % count;
            break;
        default:
            return;
        }
        repaint();
    }

}
