import javax.microedition.lcdui.Font;

/**
 * Sizes of the default font.
 */
public final class Metrics
{
    public static final int fontHeight = Font.getDefaultFont().getHeight();
    // Shift from a line box's middle to the baseline that centres the text in it
    public static final int baselineOffset = Font.getDefaultFont().getBaselinePosition() - fontHeight / 2;
}
