package main;

import javax.microedition.lcdui.Image;
import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.Menu;
import unnamed.Overlay;
import unnamed.PanelRenderer;
import unnamed.SkillManager;

public final class GameScreen extends GameState implements GameListener {
    public static int screenWidth, screenHeight;
    public static Menu menu;
    public static DialogBox choiceBox;
    static Image[] icons;
    static int animHelper;
    static int coinCount;
    static int skillActiveFrame;
    private boolean isPlayerTurn;
    private static int cursorPage;
    private static int cursorIndex;
    private static int currentPage;
    private static int shopTabIndex;
    private int eState;
    private int shopGridCols;
    private int shopGridRows;
    private int iconAnimFrame;
    private boolean iconAnimDir;
    private static int[] currentIronItems;
    private static int descScrollY;
    private int nWidth;
    private int hHeight;
    private boolean isUserInput;
    private int borderY;
    private int borderX;
    static int selectedSkillRow;
    private Image[] images;
    private int skillFrameCount;

    // Equipment screen: draws the item grid, the stat panel and the equipped slots, then runs the
    // current sub-state (slot selection, item grid, action menus, sell prompt, level warning, popups).
    private void paintShop() {
        int gw = 0;
        int gh = 0;
        // The layout uses fixed pixel offsets for a 176x208 area. Larger screens centre that area,
        // while smaller screens use their own size and may clip.
        if (screenWidth > 176 && screenHeight > 208) {
            gw = 176;
            gh = 208;
        } else {
            gw = screenWidth;
            gh = screenHeight;
        }
        // The shift binds after the subtraction, so this halves the leftover width to centre the
        // panel.
        int sx = screenWidth - gw >> 1;
        int sy = screenHeight - gh >> 1;
        // the panel grows to its full size before anything else is drawn
        boolean runningOver = false;
        // Both panel dimensions grow by a fixed step each frame until they reach the target size.
        // Setting them to 0 restarts the opening animation.
        if (shopGridRows < gh) {
            shopGridRows += 6 * 10;
            if (shopGridRows > gh) shopGridRows = gh;
            runningOver = true;
        }
        if(shopGridCols < gw){
            shopGridCols +=5*10;
            if(shopGridCols > gw) shopGridCols = gw;
            runningOver = true;
        }
        PanelRenderer.drawPanel(g, images[0], sx, sy + 20, shopGridCols, shopGridRows - 20);
        // Nothing else is drawn or handled while the panel is still growing, so key presses are
        // ignored during the animation.
        if (runningOver) return;
        // The filtered list is built lazily and cached. Every path that changes the tab, equips,
        // unequips or sells sets it to null so that it is rebuilt on the next frame.
        if (currentIronItems == null)
            currentIronItems = InventoryData.toItemArray(
                        InventoryData.findItems(14, shopTabIndex), 0, 2);

        int itemCount = currentIronItems == null ? 0 : currentIronItems.length;
        // The item list is laid out six per row, so this counts rows, rounding up: 14 items give 2
        // + 1 = 3 rows, and 12 items give exactly 2.
        int numPages = itemCount / 6 + (itemCount % 6 == 0 ? 0 : 1);
        // currentPage is a row scroll offset, not a page. It is clamped so the three visible rows
        // stay filled: 40 items give 7 rows and a top row of at most 4.
        if (currentPage >= numPages - 3) {
            currentPage = numPages - 3;
        }
        // This runs after the upper clamp. When there are fewer than three rows, numPages - 3 is
        // negative, so this pulls the offset back to 0.
        if (currentPage < 0) {
            currentPage = 0;
        }
        // This is the row the cursor points at, counting from the top of the list. The scrollbar
        // uses it as the current position.
        int absolutePage = cursorIndex + currentPage;
        // This maps the cursor to an index in currentIronItems. cursorIndex is the visible row
        // (0..2), cursorPage is the column (0..5), and currentPage adds whole scrolled rows. For
        // example, row 1, column 4 and scroll 2 give 6 + 4 + 12 = 22.
        int flatIndex = cursorIndex *6 + cursorPage +currentPage *6;
        PanelRenderer.drawPanel(g,images[4],
                        sx + 13 - 5,
                        sy + 20 - 5 +10, 160,
                        3 + 15 + 60);
        // This draws the empty 6x3 slot background. Here r runs across the columns (22 px apart)
        // and c runs down the rows (21 px apart).
        for(int r=0;r<6;r++)
        for(int c=0; c<3; c++) {
            g.setClip(sx+13+5+r*22, sy+23+c*21+10, images[12].getWidth(),images[12].getHeight());
            g.setColor(3415667);
            g.fillRect(sx+13+5+r*22,sy+23+c*21+10,
            images[12].getWidth(),images[12].getHeight());
            DrawUtil.drawImage(g,images[12]
            ,sx+13+5+r*22,sy+23+c*21+10);
        }

        if (currentIronItems != null) {
            int drawnCount = 0;
            for(int i=0;i<currentIronItems.length;i++)
            {
                // Only entries from the first visible row onward are drawn. drawnCount then places
                // them left to right, top to bottom, in the grid.
                if(i >= currentPage*6 ){
                    int offset = i;

                    int col = drawnCount%6;
                    int row = drawnCount/6;

                    short itemId = InventoryData.getItemId(currentIronItems[offset]);
                    int itemTypeVal = ItemCatalog.getType(itemId);
                    int rarityColor = ItemCatalog.getRarityColor(
                        InventoryData.getRarity(currentIronItems[offset]));

                    // Items of types 19, 20 and 21 still take up a grid cell, because drawnCount
                    // is incremented below, but they are not drawn.
                    if (itemTypeVal != 19 && itemTypeVal != 20 && itemTypeVal != 21) {
                        g.setColor(rarityColor);
                        g.fillRect(sx+13+5+col*22, sy+23+row*21+10, 
                        images[12].getWidth(), images[12].getHeight());

                        DrawUtil.drawImage(g,images[12],
                            sx+13+5+col*22
                            ,sy+23+row*21+10);

                        DrawUtil.drawRegion(g,
                                images[10],
                                sx+13+5+col*22+2
                                ,sy+23+row*21+2+10, 16, 16,
                            (itemTypeVal % 11) << 4, (itemTypeVal / 11) << 4);

                        // A count is shown only for stacks larger than one.
                        if (InventoryData.getQuantity(currentIronItems[offset]) > 1) {
                            int qtyVal = InventoryData.getQuantity(
                                currentIronItems[offset]);
                            DrawUtil.drawNumber(g,
                                        images[9],
                                        qtyVal,
                                        sx+13+5+col*22+3+17
                                        ,sy+23+row*21+3+6+2+10,
                                        images[9].getWidth() / 11, 
                                        images[9].getHeight(), 1);
                        }
                    }

                    drawnCount++;
                    // The loop stops once the 18 visible cells are filled.
                    if (drawnCount >= 6 * 3) {
                        break;
                    }
                }
            }
        }
        drawVerticalScrollbar(g, sx + 13 + 5 + 6 * 22 + 5, sy + 23+10, 21 + 21 + 21, numPages, 3, cursorIndex, absolutePage);
        drawTitleBar(g,images[1],sx + (gw / 2) - (120/2), sy, 120);
        DrawUtil.drawRegion(g, images[18],sx+
        gw/2 - (images[18].getWidth() >> 1), sy + (images[1].getHeight() - images[18].getHeight() / 6 >> 1),
        images[18].getWidth(), images[18].getHeight() / 6, 0, (4) * images[18].getHeight() / 6);
        g.setClip(sx, sy, gw, gh);

        int ssy = sy + 89 + 25;
        PanelRenderer.drawPanel(g, images[15], sx + 13 - 5, sy + 89 + 25,
            160, 3 + 15 + 57);
        g.setColor(11314044);

        DrawUtil.drawRegion(g, images[2], sx + 16, ssy + 2,
            22, 11, 0, 11);
        DrawUtil.drawNumber(g, images[9], SkillManager.getAttack(0), sx + 16 + 22 + 2, 
        ssy + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(g, images[2], sx + 16 + 70, ssy + 2,
            22, 11, 22, 11);
        DrawUtil.drawNumber(g, images[9], SkillManager.getDefense(0), sx + 16 + 70 + 22 + 2,
        ssy + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(g, images[2], sx + 16, ssy + 14 + 2,
            22, 11, 0, 22);
        DrawUtil.drawNumber(g, images[9], SkillManager.getAccuracy(0), sx + 16 + 22 + 2,
        ssy + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(g, images[2], sx + 16 + 70, ssy + 14 + 2,
            22, 11, 22, 22);
        DrawUtil.drawNumber(g, images[9], SkillManager.getEvasion(0), sx + 16 + 70 + 22 + 2,
        ssy + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(g, images[2], sx + 16, ssy + 28 + 2,
            22, 11, 0, 33);
        DrawUtil.drawNumber(g, images[9], SkillManager.getHealth(0), sx + 16 + 22 + 2,
        ssy + 28 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(g, images[2], sx + 16, ssy + 42 + 2,
            22, 11, 22, 33);
        DrawUtil.drawNumber(g, images[9], SkillManager.getMana(0), sx + 16 + 22 + 2,
        ssy + 42 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        DrawUtil.drawRegion(g, images[2], sx + 16, ssy + 56 + 2,
            44, 11, 0, 44);
        DrawUtil.drawNumber(g, images[9], SkillManager.getPower(), sx + 16 + 44 + 2,
        ssy + 56 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

        int sby = sy + 65 + 25;
        for (int i = 0; i < SkillManager.getSlotCount(); i++) {
            int skillId = SkillManager.getSlotItem(i);

            int typeVal = ItemCatalog.getType(skillId);

            g.setColor(3415667);
            g.fillRect(sx + 32+i*30+2, sby+2+5,images[17].getHeight()-4, images[17].getHeight()-4);
            if(SkillManager.hasItem(i))
            {
                int sc = ItemCatalog.getRarityColor(SkillManager.getSlotRarity(i));
                g.setColor(sc);
                g.fillRect(sx + 32+i*30+2, sby+2+5,images[17].getHeight()-4, images[17].getHeight()-4);
            }
            DrawUtil.drawRegion(g,images[17],
            sx + 32+i*30, sby+5, 24, 22, i * 24, 0);

            DrawUtil.drawRegion(g, images[10],sx + 32+i*30+3+1,
            sby+3+5, 16, 16,
                (typeVal % 11) << 4, (typeVal / 11) << 4);
        }
        // The clip is reset to the full screen before the corner buttons are drawn, because they
        // may fall outside the panel area.
        g.setClip(0, 0, screenWidth, screenHeight);
        DrawUtil.drawImageAnchored(g, images[14], sx, sy + gh ,
                0, 12*3);
        DrawUtil.drawImageAnchored(g, images[14], sx + gw, sy + gh,
        (1), 12*3+4);

        DrawUtil.drawImage(g,images[6],sx + (gw-images[6].getWidth() >> 1), sy + gh-20);
        // Each label is drawn twice, first in black at a 1 px offset and then in colour, to make a
        // drop shadow.
        g.setColor(0);
        g.setColor(0);
        DrawUtil.drawString(g,new StringBuffer("kim ").append(InventoryData.getGold()).toString(), sx + gw / 2 + 1, sy + gh - 3+1, 33);
        g.setColor(16766976);
        DrawUtil.drawString(g,new StringBuffer("kim ").append(InventoryData.getGold()).toString(), sx + gw / 2, sy + gh - 3, 33);

        DrawUtil.drawRegion(g, images[16], sx + ((images[14].getWidth() - images[16].getWidth()) >> 1), sy + gh - images[14].getHeight() + ((images[14].getHeight() - images[16].getHeight() / 3) >> 1),
                images[16].getWidth(), images[16].getHeight() / 3, 0, 0);

        DrawUtil.drawRegion(g, images[16], sx + gw + ((images[14].getWidth() - images[16].getWidth()) >> 1) - images[14].getWidth(), sy + gh - images[14].getHeight() + ((images[14].getHeight() - images[16].getHeight() / 3) >> 1),
                images[16].getWidth(), images[16].getHeight() / 3, 0, images[16].getHeight() / 3);
        // This sets the bounce offset for the cursor arrows. The direction flips when the offset
        // passes 2 or drops to 0, so the value swings back and forth by a few pixels.
        if (iconAnimDir == true) {
            iconAnimFrame++;
            if (iconAnimFrame > 2) {
                iconAnimDir = false;
            }
        } else {
            iconAnimFrame--; if (iconAnimFrame <= 0) {
                iconAnimDir = true;
            }
        }
        // These are the sub-states. 0 picks an equipment slot, 1 browses the item grid, 2 is the
        // slot menu, 3 and 7 are item menus, 4 is the item popup, 5 is the sell prompt, 6 is the
        // level warning and 8 is the equipped item description.
        switch (eState) {
            case 0:
                // This counter runs 0..7, so skillFrameCount / 2 chooses one of four corner
                // markers for two frames each.
                skillFrameCount++;
                if (skillFrameCount >= 8) {
                    skillFrameCount = 0; }
                if (skillFrameCount / 2 == 0) {
                    DrawUtil.drawRegionTransformed(g, images[19], sx + (32)+shopTabIndex*30, sby + 5, 0,0,12, 12 , 0 ,0);
                }
                else if ((skillFrameCount / 2) == 1) {
                    DrawUtil.drawRegionTransformed(g, images[19], sx + (32)+shopTabIndex*30+ (images[17].getWidth() / 4), sby + 5, 0,0, 12, 12 , 1 ,24);
                }
                else if ((skillFrameCount / 2) == 2) {
                    DrawUtil.drawRegionTransformed(g, images[19], sx + (32)+shopTabIndex*30+ (images[17].getWidth() / 4), sby + (images[17].getHeight()) + 5, 0,0, 12, 12 , 3 ,40);
                }
                else {
                    DrawUtil.drawRegionTransformed(g, images[19], sx + (32)+shopTabIndex*30,sby + (images[17].getHeight()) + 5, 0,0, 12, 12 , 2,36);
                }
                DrawUtil.drawRegion(g, images[7], sx + ((32)+shopTabIndex*30) + (15) + (iconAnimFrame), sby + (15) + (iconAnimFrame)+5,
                        12, 12, 0, 8);
                if (isKeyHeld(4112))
                {
                    // Changing the slot tab changes the item filter, so the cached list is
                    // dropped. Moving left from the first slot wraps to the last.
                    currentIronItems = null;
                    shopTabIndex--;
                    if (shopTabIndex < 0) {
                        shopTabIndex = SkillManager.getSlotCount() - 1;
                    }
                    Overlay.update(false);
                } else if (isKeyHeld(8256))
                {
                    currentIronItems = null;
                    shopTabIndex++;
                    if (shopTabIndex >= SkillManager.getSlotCount()) {
                        shopTabIndex = 0;
                    }
                    Overlay.update(false);
                } else if (isKeyHeld(65536))
                {
                    // Leaving the screen drops the images and the cached list and resets the grow
                    // animation, so the next time the screen opens it starts from an empty panel.
                    currentIronItems = null;
                    images = null;
                    loadImages(0);
                    animHelper = 0;
                    shopGridRows =0;
                    shopGridCols=0;
                } else if (isKeyHeld(16416) || isKeyHeld(32768))
                {
                    eState = 2;
                }
                break;
            case 1:
                drawEffects(g, sx+13+5+cursorPage * 22+1, sy+23+cursorIndex *21+1+10, 16+1, 16+1, 1, 16514816);
                DrawUtil.drawRegion(g, images[7], sx+13+5+cursorPage * 22+12 + (iconAnimFrame), sy+23+cursorIndex *21+12 + (iconAnimFrame)+10,
                        8, 8, 0, 0);
                // The stat comparison appears only when the cursor is on an existing entry. Empty
                // cells past the end of the list show no preview.
                if (currentIronItems != null && flatIndex < currentIronItems.length) {
                    int statCompare = compare(SkillManager.getAttack(0), SkillManager.attackWith(0, currentIronItems[flatIndex]));
                    drawCompareArrow(
                        images[8], statCompare,
                        sx + 16 + 22 + 2 + digitCount(SkillManager.getAttack(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(g, images[9], SkillManager.attackWith(0, currentIronItems[flatIndex]), sx + 16 + 22 + 2 + digitCount(SkillManager.getAttack(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getDefense(0), SkillManager.defenseWith(0, currentIronItems[flatIndex]));
                    drawCompareArrow(images[8], statCompare,
                        sx + 16 + 70 + 22 + 2 + digitCount(SkillManager.getDefense(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        g,
                        images[9],
                        SkillManager.defenseWith(0, currentIronItems[flatIndex]),
                        sx + 16 + 70 + 22 + 2 + digitCount(SkillManager.getDefense(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getAccuracy(0), SkillManager.accuracyWith(0, currentIronItems[flatIndex]));
                    drawCompareArrow(images[8], statCompare,
                        sx + 16 + 22 + 2 + digitCount(SkillManager.getAccuracy(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 14 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(g, images[9], SkillManager.accuracyWith(0, currentIronItems[flatIndex]), sx + 16 + 22 + 2 + digitCount(SkillManager.getAccuracy(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 14 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getEvasion(0), SkillManager.evasionWith(0, currentIronItems[flatIndex]));
                    drawCompareArrow(images[8], statCompare,
                        sx + 16 + 70 + 22 + 2 + digitCount(SkillManager.getEvasion(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 14 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        g,
                        images[9],
                        SkillManager.evasionWith(0, currentIronItems[flatIndex]),
                        sx + 16 + 70 + 22 + 2 + digitCount(SkillManager.getEvasion(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 14 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getHealth(0), SkillManager.healthWith(0, currentIronItems[flatIndex]));
                    drawCompareArrow(images[8], statCompare,
                        sx + 16 + 22 + 2 + digitCount(SkillManager.getHealth(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 28 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        g,
                        images[9],
                        SkillManager.healthWith(0, currentIronItems[flatIndex]),
                        sx + 16 + 22 + 2 + digitCount(SkillManager.getHealth(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 28 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getMana(0), SkillManager.manaWith(0, currentIronItems[flatIndex]));
                    drawCompareArrow(images[8], statCompare,
                        sx + 16 + 22 + 2 + digitCount(SkillManager.getMana(0)) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 42 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        g,
                        images[9],
                        SkillManager.manaWith(0, currentIronItems[flatIndex]),
                        sx + 16 + 22 + 2 + digitCount(SkillManager.getMana(0)) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 42 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                    statCompare = compare(SkillManager.getPower(), SkillManager.powerWith(currentIronItems[flatIndex]));
                    drawCompareArrow(images[8], statCompare,
                        sx + 16 + 44 + 2 + digitCount(SkillManager.getPower()) * images[9].getWidth() / 11 + 1,
                        ssy + 3 + 56 + 2 + (statCompare == 1 ? 0 : iconAnimFrame % 2));
                    DrawUtil.drawNumber(
                        g,
                        images[9],
                        SkillManager.powerWith(currentIronItems[flatIndex]),
                        sx + 16 + 44 + 2 + digitCount(SkillManager.getPower()) * images[9].getWidth() / 11 + 1 + 8,
                        ssy + 3 + 56 + 2,
                        images[9].getWidth() / 11, images[9].getHeight(), 0);
                }
                if (isKeyHeld(1028))
                {
                    // Moving the cursor past the top or bottom row scrolls the list by one row
                    // instead. The scroll then uses the same clamps as at the start of the frame.
                    cursorIndex--;
                    if (cursorIndex < 0) {
                        cursorIndex = 0;
                        currentPage--;
                        if (currentPage < 0) {
                            currentPage = 0;
                        }
                    }
                    Overlay.update(false);
                } else if (isKeyHeld(2304))
                {
                    cursorIndex++;
                    if (cursorIndex >= 3) {
                        cursorIndex = 2;
                        currentPage++;
                        if (currentPage >= numPages - 3) {
                            currentPage = numPages - 3;
                        }
                        if (currentPage < 0) {
                            currentPage = 0;
                        }
                    }
                    Overlay.update(false);
                } else if (isKeyHeld(4112))
                {
                    // Left and right movement wraps around within the six columns and never
                    // scrolls.
                    cursorPage--;
                    if (cursorPage < 0) {
                        cursorPage = 6 - 1;
                    }
                    Overlay.update(false);
                } else if (isKeyHeld(8256))
                {
                    cursorPage++;
                    if (cursorPage >= 6) {
                        cursorPage = 0;
                    }
                    Overlay.update(false);
                } else if (isKeyHeld(65536))
                {
                    Overlay.update(false);
                    // Going back to slot selection resets the cursor and scroll, so the next
                    // browse starts at the top.
                    currentIronItems = null;
                    cursorPage = 0;
                    cursorIndex = 0;
                    currentPage = 0;
                    isPlayerTurn = false;
                    eState = 0;
                } else if ((isKeyHeld(16416) || isKeyHeld(32768))&&currentIronItems!=null && flatIndex < currentIronItems.length) {
                    // Entries with item id -1 cannot be acted on.
                    if (InventoryData.getItemId(currentIronItems[flatIndex]) == -1) {
                        break;
                    }
                    // For these two values the reduced menu in state 7 is used instead of state 3.
                    if (bestScore == 601 || bestScore == 602) {
                        eState = 7;
                        break;
                    }
                    eState = 3;
                }
                break;
            case 2:
                int[] items;
                // An empty slot offers only the first menu entry. A filled slot also offers
                // unequip and the description.
                if (SkillManager.hasItem(shopTabIndex)) {
                    items = new int[]{0, 1, 3};
                } else {
                    items = new int[1];
                }
                int wee = 0;
                if ((wee = showChoiceMenu(images[3], images[5], images[11], 6, items, sx + 32 + shopTabIndex * 30 + 15, sy + 90 + 20)) == 0) {
                    eState = 1;
                    currentIronItems = null;
                } else if (wee == 1) {
                    SkillManager.unequip(shopTabIndex);
                    eState = 0;
                    currentIronItems = null;
                } else if (wee == 2) {
                    eState = 8;
                    currentIronItems = null;
                } else if (isKeyHeld(65536))
                {
                    Overlay.update(false);
                    borderY = 0;
                    borderX = 0;
                    cursorPage = 0;
                    cursorIndex=0;
                    currentPage=0;
                    isPlayerTurn = false;
                    eState=0;
                    currentIronItems = null;
                }
                break;
            case 3:
                items = new int[]{0, 2, 3};
                if ((wee = showChoiceMenu(images[3], images[5], images[11], 6, items, sx+13+5+cursorPage * 22+12, sy+23+cursorIndex *21+12)) == 0) {
                    // If equip returns a non-zero result, the level warning is shown and the list
                    // is kept. Only a successful equip forces a rebuild.
                    if (InventoryData.equip(currentIronItems[flatIndex]) == 0) {
                        eState = 1;
                        currentIronItems = null;
                    } else {
                        eState = 6;
                    }
                } else if (wee == 1) {
                    eState = 5;
                } else if (wee == 2) {
                    eState = 4;
                } 
                else if (isKeyHeld(65536)) {
                    borderY = 0;
                    borderX = 0;
                    eState =1;
                }
                break;
            case 4:
                if (drawPopup(g, currentIronItems[flatIndex], sx + 13 + 5 + cursorPage * 22 + 12, sy + 23 + cursorIndex * 21 + 12, 8, 8, InventoryData.getItemId(currentIronItems[flatIndex]), InventoryData.getBonus(currentIronItems[flatIndex]), -1, -1)) {
                    borderY = 0;
                    borderX = 0;
                    eState = 1;
                    Overlay.update(false);
                }
                break;
            case 5:
                int nextValue = choiceBox.confirm("b\u00E1n ra nh\u01B0ng \u0111\u1EA1t \u0111\u01B0\u1EE3c " + ItemCatalog.getSellPrice(InventoryData.getItemId(currentIronItems[flatIndex])) + "\u0111\u1ED3ng kim t\u1EC7 ",
                        "c\u00f3", "kh\u00f4ng ");
                if (nextValue == 1) {
                    // Selling one unit may remove or change entries, so the list is rebuilt. Both
                    // answers refresh the overlay.
                    InventoryData.sell(currentIronItems[flatIndex], 1);
                    currentIronItems = null;
                    Overlay.update(true);
                    eState = 1;
                } else if (nextValue == 2) {
                    eState = 1;
                    Overlay.update(true);
                }

                break;
            case 6:
                DrawUtil.drawRoundRectangle(g, sx + gw / 2 - 50, sy + gh / 2 - 20, 100, 40, 1778207, 14416364);
                g.setClip(sx + gw / 2 - 50, sy + gh / 2 - 30, 100, 60);
                g.setColor(0);
                DrawUtil.drawString(g,"c\u1EA5p b\u1EADc ch\u01B0a \u0111\u1EE7 ", sx + gw / 2 + 2+1, sy + gh / 2 -GameListener.FONT_HEIGHT/2+1, 1 | 16);
                g.setColor(16711680);
                DrawUtil.drawString(g,"c\u1EA5p b\u1EADc ch\u01B0a \u0111\u1EE7 ", sx + gw / 2+2, sy + gh / 2-GameListener.FONT_HEIGHT/2, 1 | 16);
                // The warning stays on screen until one of the keys in this mask is held.
                if (isKeyHeld(81952)) {
                    eState = 1;
                }
                break;
            case 7:
                items = new int[]{0, 3};
                if ((wee = showChoiceMenu(images[3], images[5], images[11], 6, items, sx+13+5+cursorPage * 22+12, sy+23+cursorIndex *21+12)) == 0) {
                    if (InventoryData.equip(currentIronItems[flatIndex]) == 0) {
                        eState = 1;
                        currentIronItems = null;
                    } else {
                        eState = 6;
                    }
                } else if (wee == 1) {
                    eState = 4;
                } 
                else if (isKeyHeld(65536)) {
                    borderY = 0;
                    borderX = 0;
                    eState =1;
                }
                break;
            case 8:
                int x = sx + 13 + 5 + cursorPage * 22 + 12;
                int y = sy + 23 + cursorIndex * 21 + 12;
                // the description size is measured once with an empty clip, then reused
                if (!isUserInput) {
                    g.setClip(0,0,0,0);
                    int size[] = Overlay.layoutText(g,
                            ItemCatalog.getDescription(SkillManager.getSlotItem(shopTabIndex), 1, true, true, SkillManager.getSlotBonus(shopTabIndex), SkillManager.getSlotRarity(shopTabIndex), -1, true),
                            0x00ffffff, x + 5, y + 5 - descScrollY, screenWidth / 2 - 12, -1);
                    isUserInput = true;
                    nWidth = size[0] + 12;
                    hHeight = size[1] + 12;

                    // The popup is limited to about half the screen in each direction.
                    if (nWidth > screenWidth / 2) {
                        nWidth = screenWidth / 2 - 8;
                    }
                    if (hHeight > screenHeight / 2) {
                        hHeight = screenHeight / 2 - 8;
                    }
                }
                int somevalue = 0;
                // The popup flips to the other side of the cursor when it would run off the
                // screen. Bit 1 marks a horizontal flip and bit 2 a vertical one.
                if (x + nWidth > screenWidth) {
                    x -= nWidth + 8;
                    somevalue = somevalue + 1;
                }

                if ((y + hHeight) > screenHeight) {
                    y -= hHeight + 8;
                    somevalue = somevalue+2;
                }
                if (drawDescriptionPopup(g,0, x, y, nWidth, hHeight, somevalue)) {
                    borderY = 0;
                    borderX = 0;
                    eState = 0;
                    Overlay.update(false);
                }
                break;
            default:
                break;
        }
    }
}
