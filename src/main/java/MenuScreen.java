/*
 * Runs the game's menu as a stack of numbered screens, 0 to 5. push opens a screen, or unwinds the
 * stack back to it if it is already there, and pop returns to the screen below. enterScreen,
 * updateScreen and paintScreen pick each screen's setup, input handler and painter by screen
 * number. updateCurrent reads input for the top screen only, while paintStack paints every stacked
 * screen from bottom to top. The help and credits screens share scrollY and the layout box for
 * scrolling wrapped text, and the options screen keeps two page flags. Helpers draw anchored and
 * wrapped text, dialog backgrounds and multi-part sprite frames, with optional rotation or
 * flipping through the Nokia DirectGraphics API.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
    /**
     * Zero-length as declared, so buildSpriteBoxes finds no rows in it. A row is used only when
     * its entry 0 is negative; entries 4 and 5 are then read as width and height.
     */
    private static final short[][] spriteInfo = new short[0][];
    /**
     * Indexed [anim][action][frame]; each frame is a flat list of (sprite index, x, y) triples
     * that buildSpriteBoxes reads.
     */
    public static final short[][][][] frameMap = new short[0][][][];
    /**
     * Maps the packed key (anim << 16 | action << 8 | frame), stored as a decimal string, to that
     * frame's boxes, each {id, x, y, w, h}.
     */
    private static Hashtable spriteBoxes;
    
    /**
     * Screen number on top of the stack, or -1 when the stack is empty.
     */
    public static int current = -1;
    /**
     * Screen stack with room for 15 entries; only entries 0 to depth are live.
     */
    private static int[] history = new int[15];
    /**
     * Index of the top entry in history; -1 means the stack is empty.
     */
    private static int depth = -1;

    private static final String[] slotNames = {"xx", "yy"};
    /**
     * Cursor layout shared with itemCursor: [0] selected index, [1] item count, [2] mode read by
     * pollCursor.
     */
    private static byte[]     cursor = new byte[3];
    /**
     * One title per main-menu entry, indexed by itemCursor[0]; the order matches cases 0 to 6 in
     * handleMainInput.
     */
    private static final String[] itemTitles = {"(\u00af`\u2022\u00bbB\u0103\u0301t \u0110\u00e2\u0300u Ch\u01a1i\u00ab\u2022\u00b4\u00af)",
                                                "(\u00af`\u2022\u00bbCh\u01a1i Ti\u00ea\u0301p\u00ab\u2022\u00b4\u00af)",
                                                "(\u00af`\u2022\u00bbDanh sa\u0301ch\u00ab\u2022\u00b4\u00af)",
                                                "(\u00af`\u2022\u00bbCa\u0300i \u0110\u0103\u0323t\u00ab\u2022\u00b4\u00af)",
                                                "(\u00af`\u2022\u00bbTr\u01a1\u0323 Giu\u0301p\u00ab\u2022\u00b4\u00af)",
                                                "(\u00af`\u2022\u00bbGi\u01a1\u0301i Thi\u00ea\u0323u\u00ab\u2022\u00b4\u00af)",
                                                "(\u00af`\u2022\u00bbThoa\u0301t\u00ab\u2022\u00b4\u00af)"};
    private static byte[]     itemCursor = new byte[3];
    /**
     * Set when the exit screen is entered; both handleExitConfirm and paintExitConfirm do nothing
     * while it is false.
     */
    private static boolean    exitConfirm = false;

    // Khởi tạo ngăn xếp trang, vùng sprite và con trỏ menu
    static
    {
        // Marks every stack slot empty (-1) before any screen is pushed.
        for (int i = history.length - 1; i >= 0; i--)
            history[i] = -1;
        buildSpriteBoxes();
        // Both cursors start on item 0 in mode 0, the mode in which pollCursor moves on up and
        // down.
        initCursor(cursor, slotNames.length, 0);
        initCursor(itemCursor, itemTitles.length, 0);
    }
    
    /**
     * Stores the count as a byte, so counts above 127 would turn negative.
     */
    private static final void initCursor(byte[] list, int count, int mode)
    {
        list[0] = 0;
        list[1] = (byte)count;
        list[2] = (byte)mode;
    }
    
    /**
     * Applies this frame's up/down movement first, then reports a selection key, so callers read
     * list[0] already moved.
     */
    private static final int pollCursor(byte[] list)
    {
        // Up (mask 4) moves up and down (mask 8) moves down, in mode 0 or 1. Both wrap: with 7
        // items, up from 0 gives 6 and down from 6 gives 0.
        if (list[2] == 0 && Input.isPressed(4) || list[2] == 1 && Input.isPressed(4)) list[0] = --list[0] < 0 ? (byte)(list[1] - 1) : list[0];
        if (list[2] == 0 && Input.isPressed(8) || list[2] == 1 && Input.isPressed(8)) list[0] = ++list[0] > list[1] - 1 ? (byte)0 : list[0];
        // The 327680 check comes first, so if both masks are pressed in the same frame the result
        // is -1. Modes other than 0 and 1 skip movement but still report these keys.
        if (Input.isPressed(327680)) { return -1; } else if (Input.isPressed(131072)) { return -2; }
    
        return 0;
    }

/**
 * Load các hình ảnh trong images[]
 */
    public static void load()
    {
        // loadImages runs only while images is null, so calling load again reloads nothing until
        // unloadImages clears the array.
        loadImages();
    }

/**
 * Xây dựng các vòng va chạm trong anim bằng Frameset
 */
    private static  void buildSpriteBoxes()
    {
        // Recreated on each call, so any earlier boxes are dropped.
        spriteBoxes = new Hashtable();
        Hashtable ht = new Hashtable();
        int i;
        for (i = 0; i < spriteInfo.length; ++i)
        {
            // Keeps only rows whose entry 0 is negative, keyed by their row index as a string so
            // they can be matched against the sprite indices in frameMap.
            if (spriteInfo[i][0] >= 0) continue;
            ht.put(String.valueOf(i), spriteInfo[i]);
        }
        // With no such rows, the frameMap walk is skipped and spriteBoxes stays empty.
        if (ht.size() == 0) return;
        for (i = 0; i < frameMap.length; ++i)
            for (int j = 0; j < frameMap[i].length; ++j)
                for (int k = 0; k < frameMap[i][j].length; ++k)
                {
                    Vector v = new Vector();
                    // Number of triples in the frame; a frame with fewer than 3 entries still
                    // counts as one part.
                    int l = frameMap[i][j][k].length / 3;
                    if (l == 0)
                        l = 1;
                    for (int i1 = 0; i1 < l; i1++)
                    {
                        String s = String.valueOf(frameMap[i][j][k][i1 * 3]);
                        if (ht.containsKey(s))
                        {
                            short as[] = (short[])ht.get(s);
                            short w = as[4];
                            short h = as[5];
                            short px = frameMap[i][j][k][i1 * 3 + 1];
                            short py = frameMap[i][j][k][i1 * 3 + 2];
                            // Turns the part's centre offset into a top-left position around the
                            // screen centre (120, 160). Example: w 20, h 10, px 0, py 0 gives x
                            // 110, y 155.
                            v.addElement(new int[] { as[0], px - (w >> 1) + 120, py - (h >> 1) + 160, w, h });
                        }
                    }

                    // Frames that match no row get no entry in the map.
                    if (v.size() == 0)
                        continue;
                    int ai[][] = new int[v.size()][5];
                    for (int j2 = 0; j2 < ai.length; j2++)
                        ai[j2] = (int[])v.elementAt(j2);

                    // Example: anim 1, action 2, frame 3 gives 65536 + 512 + 3 = 66051, stored
                    // under "66051". Actions and frames must stay below 256 or keys would collide.
                    spriteBoxes.put(String.valueOf((i << 16) | (j << 8) | k), ai);
                }
    }

    /**
     * Tình toán vị trí anchor
     * @param rect: mảng lưu trữ thông tin vị trí
     * - 0:  id của sprite,
     * - 1, 2 : vị trí x, y
     * - 3, 4: kích thước x, y sprite
     * @param mode : loại vị trí vẽ
     * @return mảng [x, y]
     */
    private static int[] anchorPoint(int[] rect, int mode) { int rx, ry;
        // Returns the point in rect that matches a Graphics anchor, so drawing with that same
        // anchor lands inside the box. Example: rect {-1, 10, 20, 100, 30} with HCENTER|BOTTOM
        // gives (60, 50). Combinations not listed give (0, 0).
        int[] anchor = new int[2];        switch(mode)
        {case Graphics.TOP   | Graphics.LEFT   : rx = rect[1] ; ry = rect[2]; break;
        case Graphics.TOP    | Graphics.RIGHT  : rx = rect[1] + rect[3]; ry = rect[2]; break;
        case Graphics.TOP    | Graphics.HCENTER: rx = rect[1] + (rect[3] >> 1); ry = rect[2]; break;
        case Graphics.LEFT | Graphics.BOTTOM: rx = rect[1]; ry = rect[2] + rect[4]; break;
        case Graphics.VCENTER| Graphics.LEFT: rx = rect[1]; ry = rect[2] + (rect[4] >> 1); break;
        case Graphics.RIGHT  | Graphics.BOTTOM: rx = rect[1] + rect[3]; ry = rect[2] + rect[4]; break;
        case Graphics.VCENTER| Graphics.RIGHT : rx = rect[1] + rect[3]; ry = rect[2] + (rect[4] >> 1); break;
        case Graphics.HCENTER| Graphics.BOTTOM: rx = rect[1] + (rect[3] >> 1); ry = rect[2] + rect[4]; break;
        case Graphics.VCENTER| Graphics.HCENTER: rx = rect[1] + (rect[3] >> 1); ry = rect[2] + (rect[4] >> 1); break;
        // A baseline anchor places the text baseline, not its top, at y, so the vertical centre is
        // moved down by Metrics.baselineOffset.
        case Graphics.HCENTER| Graphics.BASELINE: rx = rect[1] + (rect[3] >> 1); ry = rect[2] + (rect[4] >> 1) + Metrics.baselineOffset; break;
        default: rx = 0; ry = 0;
        }
        anchor[0] = rx;
        anchor[1] = ry;
        return anchor;
    }
    
    /**
     * Wrapped Text đơn giản
     *   - Phân tách chuỗi kí tự thành các dòng nhỏ
     *   - Hỗ trợ căn chỉnh trái, phải, giữa, dưới, trên
     *   + Hỗ trợ xuống dòng '&'
     * Cách dùng: drawWrappedText(g, text, 0, int[] {-1, aix, aiy, aiw, th}, Graphics.TOP|Graphics.HCENTER )
     */
    public static final int drawWrappedText(Graphics g, String s, int offsetY, int[] wrapRect, int  anchor)
    {
        // biến dùng để lưu trữ string cần in.
        String text = null;
        // Giá trị khởi tạo từ khung wrapRect
        int currentX = wrapRect[1];
        // wrapRect is {-1, x, y, w, h}; x, y and w drive the layout, and h is used only for the
        // clip.
        int currentY = wrapRect[2];
        int maxWidth = wrapRect[3];
        
        int finalY = 0;           // Vị trí cuối của ký tự
        int startID = 0;          // Vị trí bắt đầu dòng

        // biến này dùng để lưu trữ độ rộng của dòng kí tự hiện tại
        int count = 0;
        // Adds up character widths and ends a line on '&', when the width passes maxWidth, or at
        // the last character, drawing each line as soon as it ends.
        for (int i = 0; i < s.length(); i++)
        {
            // The width is added before the checks, so an '&' also counts toward the running width
            // until the reset just below.
            count += g.getFont().charWidth(s.charAt(i));
            if(s.charAt(i) == '&')
            {
                text = s.substring(startID, i);
                startID = i + 1;
                count = 0;
            }
            else if (count > maxWidth)
            {
                // Ends the line before the character that overflowed and steps i back so the loop
                // reads it again as the start of the next line. Example: maxWidth 20, each
                // character 6 wide: at i 3 the count is 24, the line is s[0..2], i becomes 2,
                // startID 3, and the next pass starts at 3.
                text = s.substring(startID, --i + 1);
                count = 0;
                startID = i + 1;
            }
            else if(i == s.length()-1)
            {
                // Draws whatever is left once the last character is reached.
                text = s.substring(startID, i + 1);
                count = 0;
            }
            
            if (text != null)
            {
                // Clipping to the box cuts off lines that scrolling has pushed outside it.
                g.setClip(wrapRect[1], wrapRect[2], wrapRect[3], wrapRect[4]);
                // Each line is anchored within its own slot, fontHeight + 2 tall, so TOP, VCENTER
                // and BASELINE anchors are all measured per line.
                int anchored[] = anchorPoint(new int[]{-1, currentX, currentY, wrapRect[3], Metrics.fontHeight + 2}, anchor);
                g.drawString(text, anchored[0], anchored[1] + offsetY, anchor);
                // currentY does not include offsetY, so the result is y plus total line height
                // whatever the scroll.
                currentY += (Metrics.fontHeight + 2);
                finalY = currentY;
                text = null;
                // Puts back the full 240x320 clip for the caller.
                g.setClip(0, 0, 240, 320);
            }
        }
        // Returns 0 for an empty string, since no line is drawn.
        return finalY;
    }
    
/**
 * Cập nhật trang hiện tại
 */
    public  static void updateCurrent()
    {
        // Only the top screen gets input; screens below it are painted but not updated.
        updateScreen(current);
    }
    
/**
 * Duyệt qua toàn bộ các trang và vẽ lên
 */
    public static  void paintStack(Graphics g)
    {
        // Paints from the bottom of the stack up, so higher screens draw over lower ones; an empty
        // stack paints nothing.
        for (int i = 0; i <= depth; i++)
            paintScreen(g, history[i]);
    }
    
/**
 * Mở trang mới; nếu trang đã có trong ngăn xếp thì quay về trang đó
 * @param i : trang kế mở ra
 */
    public static void push(int i)
    {
        boolean b = false;
        // If i is already stacked, the stack is cut back to it. Example: history [0, 3] with depth
        // 1, then push(0) gives depth 0 and current 0.
        for (int j = 0; j <= depth; j++)
        {
            if (history[j] != i)
                continue;
            b = true;
            depth = j;
            current = history[depth];
            break;
        }

        if (!b)
        {
            current = i;
            // depth is not checked against the 15 slots of history.
            depth++;
            history[depth] = current;
        }
        // Runs for both new and revisited screens, so their setup (scroll reset, page flag, list
        // load) happens again.
        enterScreen(current);
    }

    /**
     * Trở về trang trước
     */
    private static void pop()
    {
        // Does not call enterScreen, so the screen revealed below keeps its state; depth never
        // drops below -1.
        depth--;
        if (depth >= 0)
        {
            current = history[depth];
        } else
        {
            current = -1;
            if (depth < -1)
                depth = -1;
        }
    }
    
//MAIN =====================================================================
    private static final void handleMainInput()
    {
        // Xử lý input cho cursor
        int command = pollCursor(itemCursor);
        // Only a selection (-1) acts here; back (-2) and no key (0) are ignored on the main menu.
        switch (command)
        {
            case -1:
                switch (itemCursor[0])
                {
                    default:
                        return;
                    // New game and continue remove the main menu from the stack before starting a
                    // level and set a frame delay of 70.
                    case 0: Game.level = 0; pop(); Game.startLevel(0); Game.frameDelay = 70L; return;
                    case 1: Game.loadGame(); pop(); Game.startLevel(Game.level); Game.frameDelay = 70L; return;
                    // Items 2 to 6 replace the main menu with screens 1 to 5: pop then push puts
                    // the new screen where the menu was, and each back handler pushes screen 0
                    // again.
                    case 2: pop(); push(1); break;
                    case 3: pop(); push(2); break;
                    case 4: pop(); push(3); break;
                    case 5: pop(); push(4); break;
                    case 6: pop(); push(5); break;
                }
                break;
        }
    }
//EXITCONFIRM ==============================================================
    private static final void showExitConfirm() { exitConfirm = true; }
    private static final void handleExitConfirm()
    {
        if (!exitConfirm) return;
        // The 327680 mask pops and calls Game.quit; the 131072 mask clears the flag and goes back
        // to the main menu.
        if (Input.isPressed(327680)) { pop(); Game.quit(); } else if (Input.isPressed(131072)) { exitConfirm = false; pop(); push(0); }
    }
    private static final void paintExitConfirm(Graphics g)
    {
        if (!exitConfirm) return;
        // Draws the game under a black fill with alpha 0x66, about 40% opaque.
        Game.paintGame(g, 0); Gfx.fillAlphaRect(g, 0, 0, 240, 320, 0x66000000);
        g.setColor(0x00FFFFFF); Gfx.drawOutlinedString(g, "Ch\u0103\u0301c ch\u0103\u0301n \u0111\u00ea\u0309 thoa\u0301t game\uff1f", 120, 160, Graphics.HCENTER | Graphics.BASELINE, 0xFCFBBA, 0x613205);
        Gfx.drawOutlinedString(g, "Xa\u0301c nh\u00e2\u0323n", 0,   290, 0, 0xFCFBBA, 0x613205);
        // 240 - 36 puts the second label 36 pixels from the right edge.
        Gfx.drawOutlinedString(g, "Quay la\u0323i",    240-36, 290, 0, 0xFCFBBA, 0x613205);
    }
//MAIN MENU ================================================================
    private static final void paintMainMenu(Graphics g)
    {
        // Draws frame 0 of anim 0, action 0, centred on the screen.
        paintFrame(g, 0, 0, 0, 120, 160);
        g.setColor(0x00FFFFFF);
        // Shows only the selected item's title, 24 pixels above the bottom edge.
        Gfx.drawOutlinedString(g, itemTitles[itemCursor[0]], 120, 320-24, Graphics.HCENTER | Graphics.BOTTOM, 0xFCFBBA, 0x613205);
    }
//HELP =====================================================================
    public static int   scrollY;
    public static int[] layout = new int[] {-1, 5, 5, 230, 275};        // Khung chữ: {-1, x, y, w, h}
    /**
     * Counts help-screen paints.
     */
    public static int   frameCount = 0;
    /**
     * Setting scrollY to the box height (275) puts the first line at y 280, the box's bottom edge,
     * so the text scrolls in from below.
     */
    public static final void resetScroll() { scrollY =  layout[4];}
    private static void goBackFromHelp()
    {
        if (Input.isPressed(131072)) { pop(); push(0); }
    }
    public static final void paintHelp(Graphics g)
    {
        frameCount++;
        g.setClip(0, 0, 240, 320);
        g.drawImage(Game.menuBackground, 120, 0, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0x00FFE4AA);
        // Moves the text up 3 pixels on each paint.
        scrollY -= 3; int h = drawWrappedText(g, "Ca\u0301c hoa\u0323t \u0111\u00f4\u0323ng chi\u0301nh\uff1a&" +
                                                        "Ca\u0301c phi\u0301m mu\u0303i t\u00ean: Di chuy\u00ea\u0309n&" +
                                                        "Phi\u0301m m\u00ea\u0300m tra\u0301i: Xa\u0301c nh\u00e2\u0323n&" +
                                                        "Phi\u0301m m\u00ea\u0300m pha\u0309i: Quay la\u0323i&&" +
                                                        "Ca\u0301c phi\u0301m s\u00f4\u0301\uff1a&" +
                                                        "Di chuy\u00ea\u0309n ca\u0301c h\u01b0\u01a1\u0301ng b\u0103\u0300ng phi\u0301m(2,4,6,8):T\u0103ng t\u00f4\u0301c ho\u0103\u0323c nha\u0309y cao&" +
                                                        "Nh\u00e2\u0301n li\u00ean ti\u00ea\u0301p 2 l\u00e2\u0300n ca\u0301c phi\u0301m(2,4,6,8):Cho\u0323n hay t\u00e2\u0301n c\u00f4ng&" +
                                                        "Phi\u0301m(5):T\u00e2\u0301n c\u00f4ng li\u00ean hoa\u0300ng ho\u0103\u0323c phe\u0301p thu\u00e2\u0323t&" +
                                                        "B\u0103\u0300ng ca\u0301c phi\u0301m 1\uff0c3\uff0c7\uff0c9 \u3002",
                                                         scrollY, layout, Graphics.TOP | Graphics.LEFT);
        // Restarts once the last line has passed above y 0. Example: 10 lines of 14 pixels give h
        // 145, so the reset happens when scrollY reaches -146.
        if ((-scrollY) > h) resetScroll();
        Gfx.drawOutlinedString(g, "Quay la\u0323i", 198, 290, 0, 0xFCFBBA, 0x613205);
    }
//CREDIT ===================================================================
    private static final void resetScrollPage() { scrollY =  layout[4];}
    private static final void goBackFromCredits()
    {
        if (Input.isPressed(131072)) { pop(); push(0); }
    }
//MENU CREDIT ==============================================================
    private static final void paintCredits(Graphics graphics)
    {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(Game.menuBackground, 120, 0, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(0x00FFFFFF);
        scrollY -= 3;
        // Centred with a baseline anchor, so each line's baseline sits just below the middle of
        // its slot.
        int i = drawWrappedText(graphics, "Sa\u0309n xu\u00e2\u0301t-Ph\u00e2n ph\u00f4\u0301i&Le Minh An&\u0110T:0123456789&www.studio.example&contact@studio.example", scrollY, layout, Graphics.HCENTER | Graphics.BASELINE);
        if((-scrollY) > i) { resetScrollPage(); }
        Gfx.drawOutlinedString(graphics, "Quay la\u0323i", 198, 290, 0, 0xFCFBBA, 0x613205);
    }

    /**
     * Loaded on first use by paintDialog and kept for later calls.
     */
    public static Image dialogImage  = null;
    public static Image dialogImage2 = null;
    public static final void paintDialog(Graphics g, int region, int iconIndex, boolean bool)
    {
        int color = g.getColor();
        // Row 0 of a region is its box; row 1, when present, is an icon slot.
        int rect[][] = getRegions(region);
        
        try
        {
            // Styles 0 and 1 use "dlg" and style 3 uses "dlg2". A load failure is printed, and
            // drawing goes on without that image.
            switch(Game.dialogStyle)
            {
                case 0: 
                case 1: if(dialogImage  ==  null) dialogImage  =  Gfx.loadImage("dlg");  break;
                case 3: if(dialogImage2 ==  null) dialogImage2 =  Gfx.loadImage("dlg2"); break;
            }
        }
        catch(Exception e) { e.printStackTrace(); }
            switch(Game.dialogStyle)
            {
                case 0: 
                // The dialog image sits on the bottom edge of the screen. Styles 2 and above 3 draw
                // no background.
                case 1: if(dialogImage  !=  null) g.drawImage(dialogImage,  0,    320 - dialogImage.getHeight(), Graphics.TOP | Graphics.LEFT); break;
                case 3: if(dialogImage2 !=  null) g.drawImage(dialogImage2, 120,  160, Graphics.HCENTER|Graphics.VCENTER); break;
            }
            
        // Only regions with a second rectangle (ids 327680 to 327682) draw the icon, placed at its
        // slot's centre moved down by the baseline offset.
        if(rect.length > 1) { int posT[] = anchorPoint(rect[1], Graphics.HCENTER | Graphics.BASELINE); Game.drawIcon(g, (byte)1, iconIndex, posT[0], posT[1]); }
        // Puts back the caller's color.
        g.setColor(color);
    }

    /** Lấy ra các vùng của màn hình theo id (327680 ~ 327683)*/
    public static final int[][] getRegions(int i)
    {
            // Ids 327680 to 327683 map to rows 0 to 3; any other id gives null.
            if (i == 327680) return regions[0];
        else
            if (i == 327681) return regions[1];
        else
            if (i == 327682) return regions[2];
        else
            if (i == 327683) return regions[3];
        
        return null;
    }
    //Format: {-1,  x,  y,  w,  h}
    private static int[][][] regions =
    {
        {{-1,   8,  273,  224,  44}, {-1,   0,  246,  16,  16}},
        {{-1,   0,  0,    240,  58}, {-1,   224,246,  16,  16}},
        {{-1,   0,  262,  240,  58}, {-1,   0,  246,  16,  16}},
        {{-1,   50, 140,  136,  36}},
    };

    private static void enterScreen(int i)
    {
        switch (i)
        {
            // The main menu needs no setup, so its cursor keeps its position between visits.
            case 0: // SCREEN_MAIN
                return;
            case 1: // SCREEN_LIST
                enterList();
                return;
            case 2: // SCREEN_OPTIONS
                showFirstPage();
                return;
            case 3: // SCREEN_HELP
                resetScroll();
                return;
            case 4: // SCREEN_CREDIT
                resetScrollPage();
                break;
            case 5: // SCREEN_EXIT
                showExitConfirm();
                break;
        }
    }
    
    /**
     * Screen numbers not listed do nothing, in the same way as in enterScreen and paintScreen.
     */
    private static void updateScreen(int i)
    {
        switch (i)
        {
        case 0: // SCREEN_MAIN
            handleMainInput();
            return;
        case 1: // SCREEN_LIST
            goBackFromList();
            return;
        case 2: // SCREEN_OPTIONS
            updateOptions();
            return;
        case 3: // SCREEN_HELP
            goBackFromHelp();
            return;
        case 4: // SCREEN_CREDIT
            goBackFromCredits();
            return;
        case 5: // SCREEN_EXIT
            handleExitConfirm();
            break;
        }
    }
    
    private static void paintScreen(Graphics g, int i)
    {
        switch (i)
        {
        case 0: // SCREEN_MAIN
            paintMainMenu(g);
            return;
        case 1: // SCREEN_LIST
            paintList(g);
            return;
        case 2: // SCREEN_OPTIONS
            paintOptions(g);
            return;
        case 3: // SCREEN_HELP
            paintHelp(g);
            return;
        case 4: // SCREEN_CREDIT
            paintCredits(g);
            return;
        case 5: // SCREEN_EXIT
            paintExitConfirm(g);
            break;
        }
    }
//List
    private static void enterList()
    {
        // Reloads records and both images on each entry, and rebuilds the list from the current
        // record count.
        Game.loadRecords();
        Game.recordList = new ItemList(Game.records.length, 10);
        Game.digitsImage = Gfx.loadImage("shizi");
        Game.fontImage = Gfx.loadImage("font");
    }
    private static final void goBackFromList()
    {
        if (Input.isPressed(131072)) { pop(); push(0); }
    }
    private static final void paintList(Graphics g)
    {
        g.fillRect(0,   0, 160, 240);
        g.fillRect(160, 0, 160, 240);
        
        g.setClip(0, 0, 240, 320);
        g.drawImage(Game.menuBackground, 120, 0, Graphics.HCENTER | Graphics.TOP);
        
        if(Game.records.length !=  0)
        {
            // Rows are 20 pixels apart, starting at y 42 for the rank, so row 2 is at y 82.
            final byte itemsOnPage = Game.recordList.pageItemCount();
            for(int i = 0; i < itemsOnPage; i++)
            {
                g.setColor(0x00FFFFFF);
                Gfx.drawOutlinedString(g, "" + (i + 1) + " ", 30, 24 + 18 + 20 * i, 0, 0xFCFBBA, 0x613205);
                // Column 1 of a record is drawn as a label at x 70, and column 2 as digits at x
                // 150.
                Game.drawLabel(g, Game.records[i][1], new int[] {0,70+0, 24+22+20 * i, 55, 12}, 0);
                Gfx.drawNumber(g, Game.digitsImage, Game.records[i][2], new int[]  {0,140+10, 24+22+20 * i, 55, 12}, 6, 9);
                // Resets the clip after the label and number helpers.
                g.setClip(0, 0, 240, 320);
            }
        }
        else
        {
            g.drawString("Ch\u01b0a co\u0301 ti\u00ea\u0301n \u0111\u00f4\u0323 na\u0300o \u0111\u01b0\u01a1\u0323c l\u01b0u la\u0323i.", 120, 160, Graphics.HCENTER | Graphics.TOP);
        }
        Gfx.drawOutlinedString(g, "Quay la\u0323i", 198, 290, 0, 0xFCFBBA, 0x613205);
    }

//OPTIONS ==================================================================
    public static boolean onSecondPage = false;
    /**
     * While options is shown, exactly one of these flags is true; showFirstPage sets them on
     * entry.
     */
    public static boolean onFirstPage  = false;
    private static void showFirstPage() { onSecondPage = false; onFirstPage = true; }
    
    private static final void updateOptions()
    {
        if (onFirstPage)
        {
                // Left or key 4 (mask 65), right or key 6 (mask 4098) flips to the other page. There
                // is no return here, so the back and toggle checks below still run in the same frame.
                if(Input.isPressed(65) || Input.isPressed(4098)){ onFirstPage = false; onSecondPage = true;}
                // Back saves settings before returning to the main menu, and the return skips the
                // toggle check.
                if(Input.isPressed(131072)){ Game.saveSettings(); pop(); push(0); return; }
             else if(Input.isPressed(65536) || Input.isPressed(262144) || Input.isPressed(512)){ Game.soundOn = !Game.soundOn; return; }
        }
        else if(onSecondPage)
        {
                // The second page flips back to the first; the same keys toggle hardMode here
                // instead of soundOn.
                if(Input.isPressed(65) || Input.isPressed(4098)){ onSecondPage = false; onFirstPage = true; }
                if(Input.isPressed(131072)){ Game.saveSettings(); pop(); push(0); return; }
             else if(Input.isPressed(65536) || Input.isPressed(262144) || Input.isPressed(512)){ Game.hardMode = !Game.hardMode; }
        }
    }

    private static final void paintOptions(Graphics g)
    {
        g.setClip(0, 0, 240, 320);
        // The active page's setting is drawn as outlined white text and the other in plain gray.
        if (onFirstPage)
        {
            g.drawImage(Game.menuBackground, 120, 0, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0x00FFFFFF); Gfx.drawOutlinedString(g, (Game.soundOn ?  "<~\u00c2m thanh\uff1aM\u01a1\u0309~>"  :  "<~\u00c2m thanh\uff1aT\u0103\u0301t~>"), 120, 140, Graphics.HCENTER | Graphics.TOP, 0xFCFBBA, 0x613205);
            g.setColor(0x00A7A7A7);
            if(Game.hardMode) g.drawString("<<~ Ch\u00ea\u0301 \u0111\u00f4\u0323\uff1aKho\u0301 ~>>", 120, 180, Graphics.HCENTER | Graphics.TOP);
                   else g.drawString("<<~ Ch\u00ea\u0301 \u0111\u00f4\u0323\uff1aD\u00ea\u0309 ~>>", 120, 180, Graphics.HCENTER | Graphics.TOP);
        }
        else if (onSecondPage)
        {
            g.drawImage(Game.menuBackground, 120, 0, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0x00A7A7A7); g.drawString((Game.soundOn ?  "<~\u00c2m thanh\uff1aM\u01a1\u0309~>"  :  "<~\u00c2m thanh\uff1aT\u0103\u0301t~>"), 120, 140, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0x00FFFFFF);
            if(Game.hardMode) Gfx.drawOutlinedString(g, "<<~ Ch\u00ea\u0301 \u0111\u00f4\u0323\uff1aKho\u0301 ~>>", 120, 180, Graphics.HCENTER | Graphics.TOP, 0xFCFBBA, 0x613205);
                   else Gfx.drawOutlinedString(g, "<<~ Ch\u00ea\u0301 \u0111\u00f4\u0323\uff1aD\u00ea\u0309 ~>>", 120, 180, Graphics.HCENTER | Graphics.TOP, 0xFCFBBA, 0x613205);
        }
        g.setColor(0x00FFFFFF); Gfx.drawOutlinedString(g, "Quay la\u0323i", 198, 290, 0, 0xFCFBBA, 0x613205);
    }


//SIDE Gfx............
    public static    Image[] images     = null;
    // Đường dẫn các hình ảnh cho images[]
    public static    String[] imagePaths  = {"ui/menu"};
    /**
     * Builds the array once, one image per path; unloadImages sets it to null so the next load
     * reads them again.
     */
    private static void loadImages()
    {
        if(images ==  null)
        {
            images =  new Image[imagePaths.length];
            for(int i =  0; i < images.length; i++)
            {
                images[i] = Gfx.loadImage(imagePaths[i]);
            }
        }
    }
  public static void unloadImages()
  {
    if(images != null) {
      for(int i = 0; i < images.length; i++) {
        if(images[i] != null) {
          images[i] = null;
        }
      }
      images = null;
    }
  }
  

    /**
     * Each row is {image index, left, top, width, height, optional dir}; the single row covers a
     * 240x320 area of image 0.
     */
    public static    short[][]        spriteRects = { {0, 0, 0, 240, 320} };
    
    /**
     * Indexed [anim][action][frame]; each frame is (spriteRects index, dx, dy) triples, and a
     * one-entry frame is a sprite index with no offset.
     */
    public static    short[][][][] frames = {         { { {0, 0, 0} } },
                                                      { { {0, 0, 0} } } };
    
    private static int paintFrame(Graphics g, int anim, int action, int frame, int x, int y)
    {
        int frameTotal = frames[anim][action].length;
        int partCount = frames[anim][action][frame].length / 3;
        // A frame with 1 or 2 entries is drawn as a single part.
        if (partCount == 0)
            partCount = 1;
        for (int part = 0; part < partCount; part++)
        {
            short dx;
            short dy;
            if (frames[anim][action][frame].length == 1)
            {
                dy = 0;
                dx = 0;
            }
            else
            {
                dx = frames[anim][action][frame][part * 3 + 1];
                dy = frames[anim][action][frame][part * 3 + 2];
            }
            short spriteId = frames[anim][action][frame][part * 3];
            short dir = 0;
            // An optional sixth entry chooses the rotation or flip used by drawRotated.
            if (spriteRects[spriteId].length > 5)
                dir = spriteRects[spriteId][5];
            // Draws the sprite centred on (x + dx, y + dy), anchored at its top-left corner.
            drawRotated(g, images[spriteRects[spriteId][0]], spriteRects[spriteId][1], spriteRects[spriteId][2], spriteRects[spriteId][3], spriteRects[spriteId][4], x + dx - spriteRects[spriteId][3] / 2, y + dy - spriteRects[spriteId][4] / 2, Graphics.TOP | Graphics.LEFT, dir);
        }

        // Returns the next frame index, wrapping: with 3 frames the sequence is 0, 1, 2, 0.
        if (frame >= frameTotal - 1)
            frame = 0;
        else frame++;
        return frame;
    }
    
    /**
     * Draws the (left, top, width, height) part of image at (x, y) by clipping to the target area
     * and offsetting the whole image.
     */
    private static void drawRotated(Graphics g, Image image, int left, int top, int width, int height, int x, int y, int anchor, int dir)
    {
        if(dir == 0)
        {
            // Example: left 40 draws the image at x - 40, so column 40 lands on x.
            g.setClip(x, y, width, height);
            g.drawImage(image, x - left, y - top, anchor);
        }
        else
        {
            DirectGraphics dg = null;
            if (dir == 1)
            {
                dg = DirectUtils.getDirectGraphics(g);
                // A 90 or 270 degree turn swaps width and height, so the clip swaps them too and
                // the source offsets are measured from the opposite edges.
                g.setClip(x, y, height, width);
                dg.drawImage(image, x - top, y - (image.getWidth() - left - width), anchor, 90);
            }
            else if (dir == 2)
            {
                dg = DirectUtils.getDirectGraphics(g);
                g.setClip(x, y, width, height);
                // At 180 degrees the source part is found from the image's right and bottom edges.
                dg.drawImage(image, x - (image.getWidth() - left - width), y - (image.getHeight() - top - height), anchor, 180);
            }
            else if (dir == 3)
            {
                dg = DirectUtils.getDirectGraphics(g);
                g.setClip(x, y, height, width);
                dg.drawImage(image, x - (image.getHeight() - top - height), y - left, anchor, 270);
            }
            else if(dir == 4)
            {
                dg = DirectUtils.getDirectGraphics(g);
                g.setClip(x, y, width, height);
                // A horizontal flip mirrors left, so the offset is measured from the right edge; a
                // vertical flip does the same for top.
                dg.drawImage(image, x - (image.getWidth() - left - width), y - top, anchor, DirectGraphics.FLIP_HORIZONTAL);
            }
            else if(dir == 5)
            {
                dg = DirectUtils.getDirectGraphics(g);
                g.setClip(x, y, width, height);
                dg.drawImage(image, x - left, y - (image.getHeight() - top - height), anchor, DirectGraphics.FLIP_VERTICAL);
            }
            else
            {
                // Other dir values draw nothing and leave the clip as it was.
                return;
            }
        }
        // Puts back the full-screen clip after drawing.
        g.setClip(0, 0, 240, 320);
    }
}
