package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.Menu;
import unnamed.PanelRenderer;
import unnamed.Pointer;
import unnamed.SkillManager;
import unnamed.SoundPlayer;

public final class GameScreen extends GameState implements GameListener {

	private static final int LAYOUT_LEFT = 0;
	private static final int LAYOUT_BOTTOM = 2;
	private static final int LAYOUT_TOP = 3;

	public static boolean[] pressedKeys;
	public static int screenWidth;
	public static int screenHeight;
	public static Menu menu;
	static Image[] icons;
	public static int dialogState;
	public static boolean exitPrompted;
	static int flashTimer;
	private static int eventTimer;
	private static int eventType;
	private static String[] eventLines;
	private HeadAnimator primarySprite;
	private HeadAnimator secondarySprite;
	private HeadAnimator cursorSprite;
	private boolean initialized;
	private String speaker;
	private String message;
	private byte layoutMode;
	private static int originX;
	private static int originY;
	private int[][] particles;
	private static boolean particlesActive;
	private static int particleColor;
	public static boolean effectActive;
	private static byte effectType;
	private static boolean effectFlag;
	public static int effectTimer;
	private static int iconWidth;
	private static int pulseStep;
	private static int iconHeight;
	private static boolean glowDown;
	public static boolean autoPlay;
	private static int pulseOffset;
	private static boolean pulseDown;
	private static int pulseOffset2;
	private static int spacing;

	private void drawDialog() {
		if (!vibrateEnabled) {
			return;
		}
		int panelColor = 15597476;
		int panelWidth = screenWidth - 30;
		// eventType / 10 picks the presentation: 0 is a portrait dialogue over the stage, 1 is a
		// centred caption on a cleared screen.
		if (eventType / 10 == 0) {
			if (!initialized) {
				// Split the line into speaker ("name ："), portrait index ("<n>") and message text
				int colonPos = 0;
				String role = "";
				String digit = "";
				speaker = "";
				boolean hasColon = false;
				do {
					if (eventLines[eventTimer].charAt(colonPos) != '：') {
						speaker += eventLines[eventTimer].charAt(colonPos);
					}
					role += eventLines[eventTimer].charAt(colonPos);
				} while (eventLines[eventTimer].charAt(colonPos++) != '：' && colonPos < eventLines[eventTimer].length());
				for (int i = 0; i < eventLines[eventTimer].length(); i++) {
					if (eventLines[eventTimer].charAt(i) == '<') {
						for (int j = i + 1; j < eventLines[eventTimer].length() && eventLines[eventTimer].charAt(j) != '>'; j++) {
							digit += eventLines[eventTimer].charAt(j);
						}
						break;
					}
				}
				// Text between the first '<' and '>' is parsed as the portrait frame; with no
				// marker the frame is 0. A non-numeric marker makes parseInt throw.
				int n = (!digit.equals("")) ? Integer.parseInt(digit) : 0;
				message = "";
				boolean b = false;
				// Copies only characters after the colon and outside "<...>" into message; the k++
				// skips the delimiter itself so it never lands in the text.
				for (int k = 0; k < eventLines[eventTimer].length(); k++) {
					if (eventLines[eventTimer].charAt(k) == '：') {
						hasColon = true;
						b = true;
						k++;
					} else if (!b) {
						digit += eventLines[eventTimer].charAt(k);
					}
					if (eventLines[eventTimer].charAt(k) == '<') {
						hasColon = false;
					} else if (eventLines[eventTimer].charAt(k) == '>') {
						hasColon = true;
						k++;
					}
					if (hasColon) {
						message += eventLines[eventTimer].charAt(k);
					}
				}
				initialized = true;
				layoutMode = LAYOUT_BOTTOM;
				// A fresh primary portrait is built for each line; it is dropped again when the
				// line is advanced, so only the current line's sprite stays alive.
				primarySprite = new HeadAnimator();
				if (cursorSprite == null) {
					cursorSprite = new HeadAnimator();
					cursorSprite.startAnimation(28, 0);
				}
				if (role.equals("ngộ lam ： ")) {
					primarySprite.loadAnimation(1, n, false);
					layoutMode = LAYOUT_LEFT;
				} else if (role.equals("bạch làm làm ： ")) {
					primarySprite.loadAnimation(2, n, true);
					layoutMode = LAYOUT_BOTTOM;
				} else if (role.equals("hồ yêu ： ")) {
					primarySprite.loadAnimation(3, n, true);
					layoutMode = LAYOUT_BOTTOM;
				} else if (role.equals("kim hoa ： ")) {
					primarySprite.loadAnimation(3, n, true);
					layoutMode = LAYOUT_BOTTOM;
				} else if (role.equals("phương trượng ： ")) {
					primarySprite.loadAnimation(4, n, true);
					layoutMode = LAYOUT_BOTTOM;
				} else if (role.equals("ngộ lam kim hoa ： ")) {
					secondarySprite = new HeadAnimator();
					primarySprite.loadAnimation(1, n, false);
					secondarySprite.loadAnimation(3, 0, true);
					layoutMode = LAYOUT_TOP;
				} else {
					initialized = false;
				}
			}
			if (initialized) {
				primarySprite.render(0, 55);
				if (secondarySprite != null) {
					secondarySprite.render(0, 55);
				}
			}
			drawTransition();
			screenGraphics.setColor(0);
			screenGraphics.setClip(0, 0, screenWidth, screenHeight);
			screenGraphics.fillRect(0, screenHeight - 60, screenWidth, 60);
			SoundPlayer.drawTextBox(screenGraphics, message, panelColor, screenWidth - panelWidth >> 1,
					screenHeight - (lineHeight << 1) - 6 - 10, panelWidth, lineHeight << 1);
			cursorSprite.render(screenWidth - 11, 5);
			screenGraphics.setClip(0, 0, screenWidth, screenHeight);
			screenGraphics.setColor(0);
			// LAYOUT_LEFT puts the name tag at the right edge, away from the portrait; LAYOUT_TOP
			// shows two fixed name tags, one per side.
			if (layoutMode == LAYOUT_LEFT) {
				screenGraphics.fillRect(
						screenWidth - (speaker.length() * charWidth + 10), screenHeight - 60 - lineHeight - 5,
						speaker.length() * charWidth + 10, lineHeight + 5);
				screenGraphics.setColor(16777215);
				DrawUtil.drawText(screenGraphics, speaker, screenWidth - 5, screenHeight - 60 - lineHeight, Graphics.TOP | Graphics.RIGHT);
			} else if (layoutMode == LAYOUT_TOP) {
				screenGraphics.fillRect(
						screenWidth - ("kim hoa ".length() * charWidth + 10), screenHeight - 60 - lineHeight - 5,
						"kim hoa ".length() * charWidth + 10, lineHeight + 5);
				screenGraphics.setColor(16777215);
				DrawUtil.drawText(screenGraphics, "kim hoa ", screenWidth - 5, screenHeight - 60 - lineHeight, Graphics.TOP | Graphics.RIGHT);
				screenGraphics.setColor(0);
				screenGraphics.fillRect(0, screenHeight - 60 - lineHeight - 5,
						"ngộ lam ".length() * charWidth + 10, lineHeight + 5);
				screenGraphics.setColor(16777215);
				DrawUtil.drawText(screenGraphics, "ngộ lam ", 5, screenHeight - 60 - lineHeight, 0);
			} else {
				screenGraphics.fillRect(0, screenHeight - 60 - lineHeight - 5,
						speaker.length() * charWidth + 10, lineHeight + 5);
				screenGraphics.setColor(16777215);
				DrawUtil.drawText(screenGraphics, speaker, 5, screenHeight - 60 - lineHeight, 0);
			}
		} else if (eventType / 10 == 1) {
			DrawUtil.clearArea(screenGraphics, 0);
			SoundPlayer.drawTextBox(screenGraphics, message, 16777215, screenWidth - panelWidth >> 1,
					(60 - (lineHeight << 1) >> 1) - 10, panelWidth, lineHeight << 1);
		}
		// Advances only when the text box reports it is open, so a held key cannot skip a line
		// whose text is still being shown.
		if (isKeyHeld(49184) && SoundPlayer.isOpen()) {
			SoundPlayer.setOpen(false);
			eventTimer++;
			primarySprite = null;
			secondarySprite = null;
			initialized = false;
			System.gc();
			// After the last line the script is released and dialogue drawing stops; eventTimer is
			// reset to 0 for the next script.
			if (eventTimer >= eventLines.length) {
				eventTimer = 0;
				vibrateEnabled = false;
				eventLines = null;
				cursorSprite = null;
			}
		}
	}

	public static void stopParticles() {
		particlesActive = false;
	}

	public static void startParticles(int x, int y, int colour) {
		particlesActive = true;
		originX = x;
		originY = y;
		particleColor = colour;
	}

	/**
	 * Each row of particles is {alive, x, y, dx, dy, life, colour}. A dead slot respawns 10..109
	 * px right of and below the origin, with a step that brings it back toward the origin over its
	 * life.
	 */
	private void drawParticles(Graphics g) {
		if (!particlesActive) {
			return;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(16777215);
		for (int i = 0; i < particles.length; i++) {
			if (particles[i][0] == 0) {
				int vx = PanelRenderer.randomBelow(100) + 10;
				int vy = PanelRenderer.randomBelow(100) + 10;
				int life = PanelRenderer.randomUpTo(5) + 5;
				particles[i][0] = 1;
				particles[i][1] = originX + vx;
				particles[i][2] = originY + vy;
				// Integer step: vx 50 with life 7 gives 7 px per frame.
				particles[i][3] = vx / life;
				particles[i][4] = vy / life;
				particles[i][5] = life;
				particles[i][6] = particleColor;
			} else {
				g.setColor(particles[i][6]);
				int colour = particles[i][6];
				// Fade the colour by one share of its remaining life per channel
				int[] rgb = new int[]{colour >> 16, (colour >> 8) % 256, colour % 256};
				particles[i][6] = particles[i][6] - ((rgb[0] / particles[i][5] << 16)
						+ (rgb[1] / particles[i][5] << 8) + rgb[2] / particles[i][5]);
				// Particle positions are in stage coordinates; spriteCount and stageIndex are
				// subtracted to get screen coordinates. The dot's diameter equals its remaining
				// life, so it shrinks as it fades.
				g.setClip(particles[i][1] - spriteCount, particles[i][2] - stageIndex,
						particles[i][5], particles[i][5]);
				g.fillArc(particles[i][1] - spriteCount, particles[i][2] - stageIndex,
						particles[i][5], particles[i][5], 0, 360);
				particles[i][1] -= particles[i][3];
				particles[i][2] -= particles[i][4];
				particles[i][5]--;
				if (particles[i][5] <= 0) {
					particles[i][0] = 0;
				}
			}
		}
	}

	public static void resetEffect() {
		effectActive = false;
		effectType = 0;
		effectFlag = false;
		effectTimer = 0;
	}

	/**
	 * Unlike resetEffect, this also restores the icon size and pulse state to their start values.
	 */
	public static void resetAll() {
		effectActive = false;
		effectFlag = false;
		effectType = 0;
		iconHeight = 20;
		pulseStep = 1;
		iconWidth = 32;
		pulseOffset = 0;
		pulseOffset2 = 0;
		glowDown = false;
		effectTimer = 0;
	}

	/**
	 * Two concentric discs whose diameters shrink as pulseOffset2 grows; the inner one is 8 px
	 * smaller.
	 */
	private static void drawPulse(int x, int y, int r) {
		fillCircle(x, y, r - pulseOffset2, 4099829);
		fillCircle(x, y, r - 8 - pulseOffset2, 16316664);
	}

	/**
	 * Here d is a diameter, not a radius. The clip is widened by 2 px so the arc's edge pixels are
	 * not cut off.
	 */
	private static void fillCircle(int x, int y, int d, int colour) {
		screenGraphics.setClip(x - d / 2, y - d / 2, d + 2, d + 2);
		screenGraphics.setColor(colour);
		screenGraphics.fillArc(x - d / 2, y - d / 2, d, d, 0, 360);
	}

	public static void enableSkip() {
		exitPrompted = true;
	}

	public static void enableAutoPlay() {
		autoPlay = true;
	}

	/**
	 * Four nested discs, lightest at the centre. drawCircle skips any ring whose diameter is not
	 * positive, so a small r draws fewer rings.
	 */
	private static void drawBubble(int x, int y, int r) {
		drawCircle(x, y, r, 3184888);
		drawCircle(x, y, r - 4, 4763896);
		drawCircle(x, y, r - 7, 7915768);
		drawCircle(x, y, r - 10, 16777215);
	}

	private static void drawCircle(int x, int y, int d, int colour) {
		if (d <= 0) {
			return;
		}
		screenGraphics.setClip(x - d / 2, y - d / 2, d + 2, d + 2);
		screenGraphics.setColor(colour);
		screenGraphics.fillArc(x - d / 2, y - d / 2, d, d, 0, 360);
	}

	/**
	 * Draws seven colour bands, paired triangles on each side, mirrored about the white centre
	 * band. Each call moves pulseOffset by one, so the left and right bands move in opposite
	 * directions.
	 */
	private static void drawAnimatedBands(int x1, int y1, int x2, int y2, int x, int y) {
		// Offset swings between 0 and 7 to animate the bands
		if (pulseDown) {
			pulseOffset++;
			if (pulseOffset > 6) {
				pulseDown = false;
			}
		} else {
			pulseOffset--;
			if (pulseOffset < 0) {
				pulseDown = true;
			}
		}
		fillTriangleColor(x1 - 3 * spacing + pulseOffset, y1, x + pulseOffset - 2 * spacing, y,
				x - 3 * spacing + pulseOffset, y, 3184888);
		fillTriangleColor(x1 + pulseOffset - 2 * spacing, y1, x1 - 3 * spacing + pulseOffset, y1,
				x + pulseOffset - 2 * spacing, y, 3184888);
		fillTriangleColor(x1 - 2 * spacing + pulseOffset, y1, x + pulseOffset, y,
				x - 2 * spacing + pulseOffset, y, 4763896);
		fillTriangleColor(x1 + pulseOffset - spacing, y1, x1 - 2 * spacing + pulseOffset, y1,
				x + pulseOffset - spacing, y, 4763896);
		fillTriangleColor(x1 - spacing + pulseOffset, y1, x + pulseOffset, y,
				x - spacing + pulseOffset, y, 7915768);
		fillTriangleColor(x1 + pulseOffset, y1, x1 - spacing + pulseOffset, y1, x + pulseOffset,
				y, 7915768);
		fillTriangleColor(x1 + pulseOffset, y1, x2 - pulseOffset, y2, x + pulseOffset, y,
				16777215);
		fillTriangleColor(x1 + pulseOffset, y1, x1 + (x2 - x) - pulseOffset, y1, x2 - pulseOffset, y2,
				16777215);
		fillTriangleColor(x1 + (x2 - x) - pulseOffset, y1, x2 + spacing - pulseOffset, y2, x2 - pulseOffset,
				y2, 7915768);
		fillTriangleColor(x1 + (x2 - x) - pulseOffset + spacing, y1, x1 + (x2 - x) - pulseOffset, y1,
				x2 + spacing - pulseOffset, y2, 7915768);
		fillTriangleColor(x1 + (x2 - x) - pulseOffset + spacing, y1, x2 + 2 * spacing - pulseOffset, y2,
				x2 - pulseOffset + spacing, y2, 4763896);
		fillTriangleColor(x1 + (x2 - x) - pulseOffset + 2 * spacing, y1, x1 + (x2 - x) - pulseOffset, y1,
				x2 + 2 * spacing - pulseOffset, y2, 4763896);
		fillTriangleColor(x1 + (x2 - x) - pulseOffset + 2 * spacing, y1, x2 + 3 * spacing - pulseOffset, y2,
				x2 - pulseOffset + 2 * spacing, y2, 3184888);
		fillTriangleColor(x1 + (x2 - x) - pulseOffset + 3 * spacing, y1,
				x1 + (x2 - x) + 2 * spacing - pulseOffset, y1, x2 + 3 * spacing - pulseOffset, y2, 3184888);
	}

	private static void fillTriangleColor(int x, int y, int x2, int y2, int x3, int y3, int c) {
		screenGraphics.setClip(0, 0, screenWidth, screenHeight);
		screenGraphics.setColor(c);
		screenGraphics.fillTriangle(x, y, x2, y2, x3, y3);
	}

	/**
	 * Thickness is approximated with horizontal-offset copies of the line above and below it; s of
	 * 1 draws just the single centre line.
	 */
	private static void drawThickLine(int x1, int y1, int x2, int y2, int s, int colour) {
		if (s <= 0) {
			return;
		}
		screenGraphics.setClip(0, 0, screenWidth, screenHeight);
		screenGraphics.setColor(colour);
		screenGraphics.drawLine(x1, y1, x2, y2);
		for (int i = 0; i < s / 2; i++) {
			screenGraphics.drawLine(x1, y1 - i, x2, y2 - i);
			screenGraphics.drawLine(x1, y1 + i, x2, y2 + i);
		}
	}

	/**
	 * nIndex 0 refills energy and 2 restores both stats; each sets a Pointer mode and places the
	 * pointer 10 px left of and 50 px above the player on screen. Positions are fixed point with 8
	 * fraction bits, hence >> 8.
	 */
	public static void handleChoice(int nIndex) {
		Unit p = entities[0];
		switch (nIndex) {
			case 0:
				if (SkillManager.mp[0] >= SkillManager.getMaxMp(0)) {
					addMessageEntry("khí lực đã đầy ", 0, 10);
				} else {
					Pointer.setMode(1);
					Pointer.x = (p.posX >> 8) - spriteCount - 10;
					Pointer.y = (p.getPosY() >> 8) - stageIndex - 50;
				}
				break;
			default:
				break;
			case 2:
				// When only one stat is full, the message is shown and the pointer is still set.
				// Only when both are full does the method stop early.
				if (SkillManager.mp[0] >= SkillManager.getMaxMp(0) && SkillManager.hp[0] < SkillManager.getMaxHp(0)) {
					addMessageEntry("khí lực đã đầy , khôi phục 100 sinh mạng ", 0, 10);
				} else if (SkillManager.hp[0] >= SkillManager.getMaxHp(0) && SkillManager.mp[0] < SkillManager.getMaxMp(0)) {
					addMessageEntry("sinh mạng đã đầy , khôi phục 50 khí lực ", 0, 10);
				} else if (SkillManager.hp[0] >= SkillManager.getMaxHp(0) && SkillManager.mp[0] >= SkillManager.getMaxMp(0)) {
					addMessageEntry("khí lực , sinh mạng đã đầy ", 0, 10);
					break;
				}
				Pointer.setMode(2);
				Pointer.x = (p.posX >> 8) - spriteCount - 10;
				Pointer.y = (p.getPosY() >> 8) - stageIndex - 50;
				break;
		}
	}
}
