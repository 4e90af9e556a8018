package main;
import javax.microedition.lcdui.Image;
import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.InventoryData;
import unnamed.ItemCatalog;
import unnamed.Menu;
import unnamed.PanelRenderer;
import unnamed.SkillManager;

/**
 * Inventory screen canvas; item list, page and row selection are static, so every instance shares
 * them and drawing rewrites shownItems.
 */
public final class GameScreen extends GameCanvas implements GameListener {
	private static int[] shownItems;
	private static int pageIndex, selRow;
	public static Menu menu;
	static int coinCount;
	private Image[] images;
	private int blinkOffset;

	private static int category;
	static Image[] icons;

		/**
		 * Draws a 6x3 item grid, the scroll bar, the stat panel and, when equipIndex falls inside
		 * shownItems, the compare arrow and new value for each stat; totalRows and panelHeight go
		 * unused.
		 */
		private void drawInventoryPanel(int x, int y, int panelWidth, int panelHeight, int totalRows, int equipIndex) {
	        // Item grid background
	        PanelRenderer.drawPanel(G, images[3], x + 13 - 5, y + 20 - 5 + 10, 160, 78);

	        for (int i = 0; i < 6; i++) {
	            for (int j = 0; j < 3; j++) {
	                // The clip stays at the last empty slot after this loop; later drawing relies
	                // on the called helpers to set their own clip.
	                G.setClip(x + 13 + 5 + i * 22, y + 23 + j * 21 + 10, images[12].getWidth(), images[12].getHeight());
	                G.setColor(3415667);
	                G.fillRect(x + 13 + 5 + i * 22, y + 23 + j * 21 + 10, images[12].getWidth(), images[12].getHeight());
	                DrawUtil.drawImage(G, images[12], x + 13 + 5 + i * 22, y + 23 + j * 21 + 10);
	            }
	        }

	        // Passed to the scroll bar as the overall position, pageIndex counted in rows plus the
	        // row within the page.
	        int selIndex = selRow + pageIndex;
	        int rows = 0;
	        // Rebuilt on every draw, so the grid and the equipIndex check always see the current
	        // inventory.
	        shownItems = InventoryData.filterItems(InventoryData.getItems(14, category), 0, 2);
	        if (shownItems == null) {
	            rows = 0;
	        }
	        else {
	            // Ceiling division into rows of six, e.g. 13 items give 2 + 1 = 3 rows and 12 give
	            // 2.
	            rows = shownItems.length / 6 + (shownItems.length % 6 == 0 ? 0 : 1);
	        }

	        // Draw the item list
	        if (shownItems != null) {
	            // Grid slot counter, separate from i because items before the current page are
	            // skipped.
	            int index = 0;
	            for (int i = 0; i < shownItems.length; i++) {
	                // pageIndex counts rows, so the first shown item is at pageIndex * 6, e.g.
	                // pageIndex 2 starts at item 12.
	                if (i >= pageIndex * 6) {
	                    int col = index % 6;
	                    int row = index / 6;
	                    short itemType = InventoryData.getItemType(shownItems[i]);
	                    int iconIndex = ItemCatalog.getIconIndex(itemType);
	                    short rarity = InventoryData.getRarity(shownItems[i]);
	                    int rarityColor = ItemCatalog.getRarityColor(rarity);

	                    G.setColor(rarityColor);
	                    G.fillRect(x + 13 + 5 + col * 22, y + 23 + row * 21 + 10, images[12].getWidth(), images[12].getHeight());
	                    DrawUtil.drawImage(G, images[12], x + 13 + 5 + col * 22, y + 23 + row * 21 + 10);
	                    
	                    // Icon sheet is 11 columns of 16x16 cells; shifting by 4 multiplies by 16,
	                    // e.g. icon 25 uses cell (3, 2), source (48, 32).
	                    DrawUtil.drawRegion(G, images[10], x + 13 + 5 + col * 22 + 2, y + 23 + row * 21 + 2 + 10, 16, 16, (iconIndex % 11 << 4), (iconIndex / 11 << 4));
	                    
	                    // Counts of one are not drawn, so a bare icon means a single item.
	                    if (InventoryData.getCount(shownItems[i]) > 1)
	                        DrawUtil.drawNumber(G, images[9], InventoryData.getCount(shownItems[i]), x + 13 + 5 + col * 22 + 3 + 17, y + 23 + row * 21 + 3 + 8, images[9].getWidth() / 11, images[9].getHeight(), 1);
	                    
	                    index++;
	                    // Stop after 18 slots, one full 6x3 page.
	                    if (index >= 18) {
	                        break;
	                    }
	                }
	            }
	        }

	        // Track height 63 equals three slot rows of 21 pixels; 3 is the number of visible
	        // rows.
	        drawScrollBar(G, x + 13 + 5 + 132 + 5, y + 23 + 10, 63, rows, 3, selRow, selIndex);

	        // Draw the player's stats and equipment info
	        PanelRenderer.drawPanel(G, images[15], x + 13 - 5, y + 114 - 5, 160, 85);
	        // Title bar
	        drawTitleBar(G, images[19], x + panelWidth / 2 - 60, y, 120);
	        // Strip holds six frames stacked vertically; this draws the sixth (offset 5/6 of the
	        // height), centred on the title bar.
	        DrawUtil.drawRegion(G, images[18], x + panelWidth / 2 - images[18].getWidth() / 2, y + (images[19].getHeight() - images[18].getHeight() / 6 >> 1), images[18].getWidth(),
	            images[18].getHeight() / 6, 0, 5 * images[18].getHeight() / 6);
	        G.setColor(11314044);
	        
	        // Labels come from a sheet of 22x11 cells, two per row; the last label is double width
	        // (44) and starts at source y 44.
	        DrawUtil.drawRegion(G, images[1], x + 16, y + 114 + 2, 22, 11, 0, 11);
	        // Value sits 2 pixels right of its 22-pixel label; the digit sheet has 11 equal glyphs
	        // across its width.
	        DrawUtil.drawNumber(G, images[9], SkillManager.getAttack(0), x + 16 + 22 + 2, y + 114 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	        
	        DrawUtil.drawRegion(G, images[1], x + 16 + 70, y + 114 + 2, 22, 11, 22, 11);
	        DrawUtil.drawNumber(G, images[9], SkillManager.getDefense(0), x + 16 + 70 + 22 + 2, y + 114 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	        
	        DrawUtil.drawRegion(G, images[1], x + 16, y + 114 + 14 + 2, 22, 11, 0, 22);
	        DrawUtil.drawNumber(G, images[9], SkillManager.getEvade(0), x + 16 + 22 + 2, y + 114 + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	        
	        DrawUtil.drawRegion(G, images[1], x + 16 + 70, y + 114 + 14 + 2, 22, 11, 22, 22);
	        DrawUtil.drawNumber(G, images[9], SkillManager.getCritRate(0), x + 16 + 70 + 22 + 2, y + 114 + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	        
	        DrawUtil.drawRegion(G, images[1], x + 16, y + 114 + 28 + 2, 22, 11, 0, 33);
	        DrawUtil.drawNumber(G, images[9], SkillManager.getMaxHp(0), x + 16 + 22 + 2, y + 114 + 28 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	        
	        DrawUtil.drawRegion(G, images[1], x + 16, y + 114 + 42 + 2, 22, 11, 22, 33);
	        DrawUtil.drawNumber(G, images[9], SkillManager.getMaxMp(0), x + 16 + 22 + 2, y + 114 + 42 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	        
	        DrawUtil.drawRegion(G, images[1], x + 16, y + 114 + 56 + 2, 44, 11, 0, 44);
	        DrawUtil.drawNumber(G, images[9], SkillManager.getTotalPower(), x + 16 + 44 + 2, y + 114 + 56 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);

	        // Comparison arrows and values for the selected item
	        if (shownItems != null && equipIndex < shownItems.length) {
	            // The arrow goes right after the current value's digits, e.g. a 3-digit value with
	            // 6-pixel glyphs places it 18 + 1 pixels past the value's start.
	            int arrow = compare(SkillManager.getAttack(0), SkillManager.computeAttack(0, shownItems[equipIndex]));
	            // Every arrow except direction 1 shifts by blinkOffset % 2, bobbing one pixel
	            // between frames while direction 1 stays still.
	            drawCompareArrow(images[8], arrow, x + 16 + 22 + 2 + digitCount(SkillManager.getAttack(0)) * images[9].getWidth() / 11 + 1, y + 114 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
	            // New value sits 8 pixels past the arrow start, leaving room for the arrow image.
	            DrawUtil.drawNumber(G, images[9], SkillManager.computeAttack(0, shownItems[equipIndex]), x + 16 + 22 + 2 + digitCount(SkillManager.getAttack(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	            
	            arrow = compare(SkillManager.getDefense(0), SkillManager.computeDefense(0, shownItems[equipIndex]));
	            drawCompareArrow(images[8], arrow, x + 16 + 70 + 22 + 2 + digitCount(SkillManager.getDefense(0)) * images[9].getWidth() / 11 + 1, y + 114 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
	            DrawUtil.drawNumber(G, images[9], SkillManager.computeDefense(0, shownItems[equipIndex]), x + 16 + 70 + 22 + 2 + digitCount(SkillManager.getDefense(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	            
	            arrow = compare(SkillManager.getEvade(0), SkillManager.computeEvade(0, shownItems[equipIndex]));
	            drawCompareArrow(images[8], arrow, x + 16 + 22 + 2 + digitCount(SkillManager.getEvade(0)) * images[9].getWidth() / 11 + 1, y + 114 + 14 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
	            DrawUtil.drawNumber(G, images[9], SkillManager.computeEvade(0, shownItems[equipIndex]), x + 16 + 22 + 2 + digitCount(SkillManager.getEvade(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	            
	            arrow = compare(SkillManager.getCritRate(0), SkillManager.computeCritRate(0, shownItems[equipIndex]));
	            drawCompareArrow(images[8], arrow, x + 16 + 70 + 22 + 2 + digitCount(SkillManager.getCritRate(0)) * images[9].getWidth() / 11 + 1, y + 114 + 14 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
	            DrawUtil.drawNumber(G, images[9], SkillManager.computeCritRate(0, shownItems[equipIndex]), x + 16 + 70 + 22 + 2 + digitCount(SkillManager.getCritRate(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 14 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	            
	            arrow = compare(SkillManager.getMaxHp(0), SkillManager.computeMaxHp(0, shownItems[equipIndex]));
	            drawCompareArrow(images[8], arrow, x + 16 + 22 + 2 + digitCount(SkillManager.getMaxHp(0)) * images[9].getWidth() / 11 + 1, y + 114 + 28 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
	            DrawUtil.drawNumber(G, images[9], SkillManager.computeMaxHp(0, shownItems[equipIndex]), x + 16 + 22 + 2 + digitCount(SkillManager.getMaxHp(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 28 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	            
	            arrow = compare(SkillManager.getMaxMp(0), SkillManager.computeMaxMp(0, shownItems[equipIndex]));
	            drawCompareArrow(images[8], arrow, x + 16 + 22 + 2 + digitCount(SkillManager.getMaxMp(0)) * images[9].getWidth() / 11 + 1, y + 114 + 42 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
	            DrawUtil.drawNumber(G, images[9], SkillManager.computeMaxMp(0, shownItems[equipIndex]), x + 16 + 22 + 2 + digitCount(SkillManager.getMaxMp(0)) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 42 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	            
	            // Total power is compared against the whole-item result of getPowerWith, without
	            // the index 0 used by the other stats.
	            arrow = compare(SkillManager.getTotalPower(), SkillManager.getPowerWith(shownItems[equipIndex]));
	            drawCompareArrow(images[8], arrow, x + 16 + 44 + 2 + digitCount(SkillManager.getTotalPower()) * images[9].getWidth() / 11 + 1, y + 114 + 56 + 3 + 2 + (arrow == 1 ? 0 : blinkOffset % 2));
	            DrawUtil.drawNumber(G, images[9], SkillManager.getPowerWith(shownItems[equipIndex]), x + 16 + 44 + 2 + digitCount(SkillManager.getTotalPower()) * images[9].getWidth() / 11 + 1 + 8, y + 114 + 56 + 3 + 2, images[9].getWidth() / 11, images[9].getHeight(), 0);
	        }
	    }
	
}
