import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game's canvas and frame loop, with the state that MenuScreen reads and sets. The level play
 * itself is the stand-in Level.
 */
public final class Game extends Canvas implements Runnable
{
    public static int      level = 0;
    public static long     frameDelay = 50L;
    public static boolean  soundOn = true;
    public static boolean  hardMode = false;
    public static int      dialogStyle = 0;
    public static Image    menuBackground;
    public static Image    digitsImage;
    public static Image    fontImage;
    // Progress rows {record id, difficulty, level}, newest first
    public static int[][]  records = new int[0][];
    public static ItemList recordList;

    private static Image[] iconSets = new Image[2];
    private static MIDlet  midlet;
    private static boolean running;

    public Game(MIDlet m)
    {
        midlet = m;
        loadSettings();
        MenuScreen.load();
        menuBackground = MenuScreen.images[0];
        MenuScreen.push(0);
    }

    public void run()
    {
        running = true;
        while (running)
        {
            frame();
            try
            {
                Thread.sleep(frameDelay);
            }
            catch (InterruptedException e) { }
        }
    }

    // One frame at a time, keys first, then the menu or the level, then the paint
    synchronized void frame()
    {
        Input.update();
        if (MenuScreen.current >= 0) MenuScreen.updateCurrent();
        else Level.update();
        // Once the game has quit there is nothing to paint, and serviceRepaints would wait forever
        if (!running) return;
        repaint();
        serviceRepaints();
    }

    protected void paint(Graphics g)
    {
        if (MenuScreen.current >= 0) MenuScreen.paintStack(g);
        else paintGame(g, 0);
    }

    protected void keyPressed(int keyCode)
    {
        Input.keyPressed(keyCode);
    }

    public static void quit()
    {
        running = false;
        midlet.notifyDestroyed();
    }

    public static void paintGame(Graphics g, int mode)
    {
        Level.paint(g);
    }

    public static void startLevel(int n)
    {
        level = n;
    }

    /**
     * Draws cell number index of fontImage, a column of rect[3] x rect[4] cells, in rect {id, x, y,
     * w, h}.
     */
    public static void drawLabel(Graphics g, int index, int[] rect, int transform)
    {
        g.drawRegion(fontImage, 0, index * rect[4], rect[3], rect[4], transform, rect[1], rect[2], Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws icon number index of icon set set, a strip of 16x16 cells, with its bottom centre at
     * (x, y).
     */
    public static void drawIcon(Graphics g, byte set, int index, int x, int y)
    {
        if (iconSets[set] == null) iconSets[set] = Gfx.loadImage("icon" + set);
        g.drawRegion(iconSets[set], index * 16, 0, 16, 16, 0, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

//RECORDS ==================================================================
    public static void saveSettings()
    {
        byte[] data = {(byte)(soundOn ? 1 : 0), (byte)(hardMode ? 1 : 0)};
        try
        {
            RecordStore rs = RecordStore.openRecordStore("settings", true);
            if (rs.getNumRecords() == 0) rs.addRecord(data, 0, data.length);
            else rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    // With nothing saved, sound stays on and the game easy
    private static void loadSettings()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("settings", true);
            if (rs.getNumRecords() > 0)
            {
                byte[] data = rs.getRecord(1);
                soundOn = data[0] != 0;
                hardMode = data[1] != 0;
            }
            rs.closeRecordStore();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    // Adds a progress record {difficulty, level to go on from}
    public static void saveGame()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(hardMode ? 1 : 0);
            out.writeInt(level);
            RecordStore rs = RecordStore.openRecordStore("progress", true);
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
            rs.closeRecordStore();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    // Goes on from the newest progress record; with none, level stays
    public static void loadGame()
    {
        loadRecords();
        if (records.length > 0) level = records[0][2];
    }

    // Records are never deleted, so the ids run from 1 up and the newest is the highest
    public static void loadRecords()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("progress", true);
            records = new int[rs.getNumRecords()][];
            for (int i = 0; i < records.length; i++)
            {
                int id = records.length - i;
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
                records[i] = new int[] {id, in.readByte(), in.readInt()};
            }
            rs.closeRecordStore();
        }
        catch (Exception e) { e.printStackTrace(); }
    }
}
