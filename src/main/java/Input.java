/**
 * Keys as bit masks: 1 left, 2 right, 4 up, 8 down, 64 key 4, 512 key 5, 4096 key 6, 65536 fire,
 * 131072 right soft key, 262144 left soft key. A press counts in one frame only.
 */
public final class Input
{
    private static int pending = 0;     // Pressed since the last frame
    private static int pressed = 0;     // Pressed in this frame

    public static synchronized void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case -3: pending |= 1;      break;
            case -4: pending |= 2;      break;
            case -1: pending |= 4;      break;
            case -2: pending |= 8;      break;
            case 52: pending |= 64;     break;
            case 53: pending |= 512;    break;
            case 54: pending |= 4096;   break;
            case -5: pending |= 65536;  break;
            case -7: pending |= 131072; break;
            case -6: pending |= 262144; break;
        }
    }

    // Takes the keys pressed since the last frame
    public static synchronized void update()
    {
        pressed = pending;
        pending = 0;
    }

    public static boolean isPressed(int mask)
    {
        return (pressed & mask) != 0;
    }
}
