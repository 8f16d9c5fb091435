import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the level play, which is not in this source: it paints the menu background and the
 * level number, fire or key 5 clears the level, and the right soft key opens the exit confirm.
 */
public final class Level
{
    public static void update()
    {
        if (Input.isPressed(65536) || Input.isPressed(512)) { Game.startLevel(Game.level + 1); Game.saveGame(); }
        else if (Input.isPressed(131072)) MenuScreen.push(5);
    }

    public static void paint(Graphics g)
    {
        g.setClip(0, 0, 240, 320);
        g.drawImage(Game.menuBackground, 120, 0, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0x00FFFFFF);
        g.drawString(String.valueOf(Game.level), 120, 160, Graphics.HCENTER | Graphics.BASELINE);
    }
}
