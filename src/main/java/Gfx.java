import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image loading and drawing helpers.
 */
public final class Gfx
{
    /**
     * Loads /name.png from the jar. A failed load is printed and gives null.
     */
    public static Image loadImage(String name)
    {
        try
        {
            return Image.createImage("/" + name + ".png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws s in c1 over a one-pixel outline in c2.
     */
    public static void drawOutlinedString(Graphics g, String s, int x, int y, int anchor, int c1, int c2)
    {
        g.setColor(c2);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(c1);
        g.drawString(s, x, y, anchor);
    }

    /**
     * Blends the rectangle with the alpha of argb.
     */
    public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb)
    {
        int[] rgb = new int[w];
        for (int i = 0; i < w; i++)
            rgb[i] = argb;
        // One row drawn h times; drawImage blends it where MicroEmulator's drawRGB only overwrites
        Image row = Image.createRGBImage(rgb, w, 1, true);
        for (int i = 0; i < h; i++)
            g.drawImage(row, x, y + i, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the decimal digits of value, left to right from the corner of rect {id, x, y, w, h} and
     * clipped to it, from a strip of ten w x h cells.
     */
    public static void drawNumber(Graphics g, Image digits, int value, int[] rect, int w, int h)
    {
        String s = String.valueOf(value);
        g.setClip(rect[1], rect[2], rect[3], rect[4]);
        for (int i = 0; i < s.length(); i++)
            g.drawRegion(digits, (s.charAt(i) - '0') * w, 0, w, h, Sprite.TRANS_NONE, rect[1] + i * w, rect[2], Graphics.TOP | Graphics.LEFT);
    }
}
