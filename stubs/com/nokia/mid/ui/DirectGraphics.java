// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the members that
// MenuScreen calls, handed on to MIDP 2.0's Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectGraphics
{
    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL   = 0x4000;

    private final Graphics g;

    DirectGraphics(Graphics g)
    {
        this.g = g;
    }

    /**
     * Draws the image turned counter-clockwise by 90, 180 or 270 degrees, or mirrored by a flip.
     */
    public void drawImage(Image image, int x, int y, int anchor, int manipulation)
    {
        int transform;
        switch (manipulation)
        {
            case 90:              transform = Sprite.TRANS_ROT270;        break;
            case 180:             transform = Sprite.TRANS_ROT180;        break;
            case 270:             transform = Sprite.TRANS_ROT90;         break;
            case FLIP_HORIZONTAL: transform = Sprite.TRANS_MIRROR;        break;
            case FLIP_VERTICAL:   transform = Sprite.TRANS_MIRROR_ROT180; break;
            default:              transform = Sprite.TRANS_NONE;
        }
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }
}
