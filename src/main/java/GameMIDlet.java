import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: its canvas in full-screen mode and its frame loop.
 */
public final class GameMIDlet extends MIDlet
{
    protected void startApp()
    {
        Game game = new Game(this);
        game.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(game);
        new Thread(game).start();
    }

    protected void pauseApp() { }

    protected void destroyApp(boolean unconditional) { }
}
