/*
 * Starts the game MIDlet once in MicroEmulator and shares its canvas across tests, which all drive
 * the static state of Game, MenuScreen and Input. Each test begins on the main menu, steps it with
 * press or select, and checks the result either in that state or in pixels of an offscreen paint
 * compared against the placeholder art's colours. Record stores outlive a single test, so tests
 * that depend on saved progress delete it first or count relative to what is already there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real game in MicroEmulator's headless device, presses keys through the canvas and steps
 * frames by hand; the game's own loop takes no keys, as each press and its frame hold the canvas.
 */
public class GameTest
{
    /**
     * Device key codes that Input.keyPressed turns into bits, e.g. -1 sets 4 (up) and -6 sets
     * 262144 (left soft key).
     */
    private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, KEY_5 = 53;
    // Colours of the placeholder art
    private static final int MENU = 0x202040, DIGITS = 0xF0C000, LABEL = 0x40C040, DLG = 0x804020, DLG2 = 0x206080, ICON = 0xC02020;

    /**
     * Static because JUnit makes a new test object per test while the MIDlet keeps running between
     * them.
     */
    private static Game game;

    @Before
    public void openMainMenu() throws Exception
    {
        // The exit test ends the MIDlet, so the test after it starts a fresh one here.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet))
        {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
            // The display shows the canvas once its event queue gets to it
            while (!(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof Game))
                Thread.sleep(10);
            // The canvas the MIDlet made current; press and paint lock on it.
            game = (Game)Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        // The right soft key leads back to the main menu from every screen, and in two from a level
        for (int i = 0; i < 2 && MenuScreen.current != 0; i++)
            press(RIGHT_SOFT);
        // Entry 0 is the cursor that the main-menu tests read and set; an earlier test may have
        // left it elsewhere.
        cursor()[0] = 0;
    }

    /**
     * The frame's Input.update takes the pending key, so the press acts in exactly this frame and
     * is gone for the next.
     */
    private static void press(int keyCode)
    {
        synchronized (game)
        {
            game.keyPressed(keyCode);
            game.frame();
        }
    }

    /**
     * Returns the live private array, so writing into it moves the menu's cursor directly.
     */
    private static byte[] cursor() throws Exception
    {
        Field f = MenuScreen.class.getDeclaredField("itemCursor");
        f.setAccessible(true);
        return (byte[])f.get(null);
    }

    /**
     * Jumps straight to an item instead of stepping to it with up and down.
     */
    private static void select(int item) throws Exception
    {
        cursor()[0] = (byte)item;
        press(FIRE);
    }

    /**
     * Painting can change state (a scroll moves 3 pixels per paint), so it runs under the canvas
     * lock like a frame.
     */
    private static Image paint()
    {
        Image image = Image.createImage(240, 320);
        synchronized (game)
        {
            game.paint(image.getGraphics());
        }
        return image;
    }

    /**
     * Alpha is masked off so results compare with the 24-bit colour constants.
     */
    private static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private static int count(Image image, int colour, int x, int y, int w, int h)
    {
        int n = 0;
        for (int i = x; i < x + w; i++)
            for (int j = y; j < y + h; j++)
                if (pixel(image, i, j) == colour) n++;
        return n;
    }

    // Something other than the menu background shows in the rectangle
    private static boolean drawnOver(Image image, int x, int y, int w, int h)
    {
        // E.g. a 240 x 17 strip has 4080 pixels; fewer than 4080 of them in MENU means something
        // was drawn there.
        return count(image, MENU, x, y, w, h) < w * h;
    }

    private static void deleteProgress() throws Exception
    {
        try
        {
            // Deleting a store that does not exist throws, which is ignored; the next open creates
            // it empty.
            RecordStore.deleteRecordStore("progress");
        }
        catch (Exception e) { }
    }

    @Test
    public void mainMenuShowsBackgroundAndFirstTitle()
    {
        assertTrue(game.isShown());
        Image image = paint();
        assertEquals(MENU, pixel(image, 120, 10));
        assertTrue(drawnOver(image, 0, 280, 240, 17));
    }

    @Test
    public void upAndDownWrapThroughSevenItems() throws Exception
    {
        press(UP);
        // Up from item 0 wraps to the last of seven items, and down from it wraps back to 0.
        assertEquals(6, cursor()[0]);
        press(DOWN);
        assertEquals(0, cursor()[0]);
    }

    @Test
    public void helpAndCreditsScrollRestartAndGoBack() throws Exception
    {
        for (int item = 4; item <= 5; item++)
        {
            // Items 4 and 5 open screens 3 and 4.
            select(item);
            assertEquals(item - 1, MenuScreen.current);
            // The game's own loop paints too, so the scroll is read and painted under its lock
            synchronized (game)
            {
                int y = MenuScreen.scrollY;
                paint();
                assertEquals(y - 3, MenuScreen.scrollY);
                MenuScreen.scrollY = 0;
                assertTrue(drawnOver(paint(), 5, 5, 230, 40));
                // Scrolling far past the end is clamped to layout[4] on the next paint.
                MenuScreen.scrollY = -1000;
                paint();
                assertEquals(MenuScreen.layout[4], MenuScreen.scrollY);
            }
            press(RIGHT_SOFT);
            assertEquals(0, MenuScreen.current);
        }
    }

    @Test
    public void exitConfirmDimsTheGameAndEndsTheMidlet() throws Exception
    {
        select(6);
        assertEquals(5, MenuScreen.current);
        assertEquals(0x131326, pixel(paint(), 0, 0));
        press(RIGHT_SOFT);
        assertEquals(0, MenuScreen.current);
        select(6);
        // Left soft confirms; quit calls notifyDestroyed, so the current MIDlet is no longer the
        // game.
        press(LEFT_SOFT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }

    @Test
    public void newGameClearsLevelsAndSavesProgress() throws Exception
    {
        Game.loadRecords();
        int saved = Game.records.length;
        select(0);
        // A new game leaves the menus (current -1) at level 0 with a 70 ms frame delay.
        assertEquals(-1, MenuScreen.current);
        assertEquals(0, Game.level);
        assertEquals(70L, Game.frameDelay);
        // Each of fire and key 5 clears a level in Level and adds a progress record, so two
        // records and level 2.
        press(FIRE);
        press(KEY_5);
        assertEquals(2, Game.level);
        Game.loadRecords();
        assertEquals(saved + 2, Game.records.length);
        assertEquals(2, Game.records[0][2]);
    }

    @Test
    public void continueStartsTheNewestSavedLevel() throws Exception
    {
        deleteProgress();
        Game.level = 0;
        select(1);
        // With no progress saved, continue leaves the level at 0.
        assertEquals(0, Game.level);
        // Two cleared levels save level 2 as the newest record; two right soft presses go through
        // exit confirm back to the main menu.
        press(FIRE);
        press(FIRE);
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        Game.level = 0;
        select(1);
        assertEquals(-1, MenuScreen.current);
        assertEquals(2, Game.level);
    }

    @Test
    public void listShowsSavedRowsNewestFirstOrItsMessage() throws Exception
    {
        deleteProgress();
        select(2);
        assertEquals(1, MenuScreen.current);
        assertEquals(0, Game.records.length);
        // With no rows the list paints its message on the line at y 160.
        assertTrue(drawnOver(paint(), 0, 160, 240, Metrics.fontHeight));
        press(RIGHT_SOFT);
        Game.hardMode = false;
        Game.level = 3;
        Game.saveGame();
        Game.hardMode = true;
        Game.level = 7;
        Game.saveGame();
        // Back to easy so later tests do not start in hard mode.
        Game.hardMode = false;
        select(2);
        // Newest first: the hard level-7 save comes before the easy level-3 save.
        assertEquals(7, Game.records[0][2]);
        assertEquals(1, Game.records[0][1]);
        assertEquals(3, Game.records[1][2]);
        Image image = paint();
        assertTrue(drawnOver(image, 30, 42, 20, 40));
        assertEquals(LABEL, pixel(image, 70, 66));
        assertEquals(DIGITS, pixel(image, 150, 46));
        assertEquals(MENU, pixel(image, 156, 46));
    }

    @Test
    public void settingsFlipSaveAndAreReadAtStart() throws Exception
    {
        Game.soundOn = true;
        Game.hardMode = false;
        // The second save overwrites the first
        for (int save = 1; save <= 2; save++)
        {
            select(3);
            assertEquals(2, MenuScreen.current);
            // The first pass turns hard mode on and sound off; the second pass turns them back.
            press(FIRE);
            press(RIGHT);
            press(KEY_5);
            assertEquals(save == 1, Game.hardMode && !Game.soundOn);
            press(RIGHT_SOFT);
            assertEquals(0, MenuScreen.current);
            boolean soundOn = Game.soundOn, hardMode = Game.hardMode;
            Game.soundOn = !soundOn;
            Game.hardMode = !hardMode;
            // A new Game rereads the saved settings, undoing the flips made just above.
            new Game(MIDletBridge.getCurrentMIDlet());
            assertEquals(soundOn, Game.soundOn);
            assertEquals(hardMode, Game.hardMode);
        }
    }

    @Test
    public void rightSoftKeyInALevelOpensExitConfirm() throws Exception
    {
        select(0);
        press(RIGHT_SOFT);
        // In a level, right soft opens exit confirm, and a second right soft goes to the main
        // menu, not back to the level.
        assertEquals(5, MenuScreen.current);
        press(RIGHT_SOFT);
        assertEquals(0, MenuScreen.current);
    }

    @Test
    public void paintDialogDrawsItsStyleAndIconBox()
    {
        Image image = Image.createImage(240, 320);
        Game.dialogStyle = 0;
        MenuScreen.paintDialog(image.getGraphics(), 327680, 0, false);
        assertEquals(DLG, pixel(image, 120, 300));
        assertEquals(ICON, pixel(image, 8, 250));
        image = Image.createImage(240, 320);
        Game.dialogStyle = 3;
        MenuScreen.paintDialog(image.getGraphics(), 327683, 0, false);
        Game.dialogStyle = 0;
        assertEquals(DLG2, pixel(image, 120, 160));
        // With style 3 no icon-box pixels are drawn anywhere.
        assertEquals(0, count(image, ICON, 0, 0, 240, 320));
    }

    @Test
    public void aPressCountsInOneFrameAndMissingArtIsNull()
    {
        synchronized (game)
        {
            Input.keyPressed(LEFT_SOFT);
            Input.update();
            // 327680 is 65536 + 262144, fire plus left soft, so the left soft press matches until
            // the next update clears it.
            assertTrue(Input.isPressed(327680));
            Input.update();
            assertFalse(Input.isPressed(327680));
        }
        assertNull(Gfx.loadImage("missing"));
    }

    @Test
    public void wrappedTextBreaksAtAmpersandAndAtTheBoxWidth()
    {
        Graphics g = Image.createImage(240, 320).getGraphics();
        int line = Metrics.fontHeight + 2;
        // The ampersand splits "ab&cd" into two lines; the result is the y below the last, 5 plus
        // two lines of font height plus 2.
        assertEquals(5 + 2 * line, MenuScreen.drawWrappedText(g, "ab&cd", 0, new int[] {-1, 5, 5, 230, 275}, Graphics.TOP | Graphics.LEFT));
        // Ten wide letters do not fit 30 pixels, so the text wraps past one line.
        assertTrue(MenuScreen.drawWrappedText(g, "wwwwwwwwww", 0, new int[] {-1, 5, 5, 30, 275}, Graphics.TOP | Graphics.LEFT) > 5 + line);
    }
}
