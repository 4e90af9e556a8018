package main;

import javax.microedition.lcdui.Image;
import unnamed.DrawUtil;
import unnamed.GameListener;
import unnamed.Menu;
import unnamed.PanelRenderer;
import unnamed.SoundPlayer;

public final class GameScreen extends GameCanvas implements GameListener {
    public static boolean[] pressedKeys;
    public static int screenWidth;
    public static int screenHeight;
    public static Menu menu;
    public static Popup choiceBox;
    private int[][] cardBounds;
    private int[] cardOrder;
    public static int selectedIndex;
    private boolean animating;
    private int scrollY;
    static int frameCounter3;
    static boolean closing;
    private boolean exitRequested;
    public static boolean statusFlag;

    private void paintSkillScreen() {
        int ignoredX = 0;
        int ignoredY = 0;
        int boxWidth;
        int boxHeight;
        // The box is capped at 176x208 only when the screen exceeds that size on both axes.
        // Otherwise the box fills the whole screen, so every offset below must still fit in a
        // small screen.
        if (screenWidth > 176 && screenHeight > 208) {
            boxWidth = 176;
            boxHeight = 208;
        } else {
            boxWidth = screenWidth;
            boxHeight = screenHeight;
        }

        // The shift binds more loosely than the subtraction, so this halves the leftover width to
        // centre the box. For example, a 240-wide screen gives (240 - 176) >> 1 = 32.
        int boxX = screenWidth - boxWidth >> 1;
        int boxY = screenHeight - boxHeight >> 1;
        // Target slots for the three cards: centre, left, right; entries 4 and 5 hold the per-frame step.
        int[][] targets = new int[][]{
            {boxX + boxWidth / 2 - 30, boxY, 60, 60, 0, 0},
            {boxX + boxWidth / 2 - 25 - 44, boxY - 25, 44, 44, 0, 0},
            {boxX + boxWidth / 2 + 25, boxY - 25, 44, 44, 0, 0}
        };
        // Card positions are seeded from this frame's slots only once. Later frames keep the
        // stored positions and move them toward slots that are recomputed every frame, so a change
        // in screen size does not snap the cards.
        if (this.cardBounds == null) {
            this.cardBounds = targets;
        }

        GameCanvas.screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        GameCanvas.screenGraphics.setColor(0);
        GameCanvas.screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
        PanelRenderer.drawPanel(GameCanvas.screenGraphics, (Image) null, boxX, boxY + 30, boxWidth, boxHeight - 30, 4);
        int idx;
        // This exchange sort orders cards by ascending y, so cards drawn first sit higher. The
        // side slots are 25 px above the centre slot, so the centre card is painted last and
        // overlaps its neighbours.
        for (int i = 1; i < this.cardOrder.length; ++i) {
            int unusedSwap = 0;

            for (idx = 0; idx < i; ++idx) {
                if (this.cardBounds[this.cardOrder[i]][1] < this.cardBounds[this.cardOrder[idx]][1]) {
                    int tmp = this.cardOrder[i];
                    this.cardOrder[i] = this.cardOrder[idx];
                    this.cardOrder[idx] = tmp;
                }
            }
        }

        for (idx = 0; idx < this.cardOrder.length; ++idx) {
            // Card c belongs in slot (selectedIndex + c) % 3, and slot 0 is the centre. For
            // example, with selectedIndex 1, card 2 goes to the centre, card 0 to slot 1 and card
            // 1 to slot 2.
            if (this.cardBounds[this.cardOrder[idx]][0] < targets[(selectedIndex + this.cardOrder[idx]) % 3][0]) {
                // The step moves the card toward the slot and is clamped below so it never
                // overshoots. The step holds a fifth of the distance measured when the key was
                // pressed, so a move takes about five frames.
                this.cardBounds[this.cardOrder[idx]][0] += this.cardBounds[this.cardOrder[idx]][4];
                if (this.cardBounds[this.cardOrder[idx]][0] >= targets[(selectedIndex + this.cardOrder[idx]) % 3][0]) {
                    this.cardBounds[this.cardOrder[idx]][0] = targets[(selectedIndex + this.cardOrder[idx]) % 3][0];
                    // Any card reaching its target on any axis ends the animating state for the
                    // whole carousel. That state only decides which icon variant is drawn.
                    this.animating = false;
                }
            } else if (this.cardBounds[this.cardOrder[idx]][0] > targets[(selectedIndex + this.cardOrder[idx]) % 3][0]) {
                this.cardBounds[this.cardOrder[idx]][0] -= this.cardBounds[this.cardOrder[idx]][4];
                if (this.cardBounds[this.cardOrder[idx]][0] <= targets[(selectedIndex + this.cardOrder[idx]) % 3][0]) {
                    this.cardBounds[this.cardOrder[idx]][0] = targets[(selectedIndex + this.cardOrder[idx]) % 3][0];
                    this.animating = false;
                }
            }

            // The vertical axis is handled the same way as the horizontal one, using step entry 5.
            if (this.cardBounds[this.cardOrder[idx]][1] < targets[(selectedIndex + this.cardOrder[idx]) % 3][1]) {
                this.cardBounds[this.cardOrder[idx]][1] += this.cardBounds[this.cardOrder[idx]][5];
                if (this.cardBounds[this.cardOrder[idx]][1] >= targets[(selectedIndex + this.cardOrder[idx]) % 3][1]) {
                    this.cardBounds[this.cardOrder[idx]][1] = targets[(selectedIndex + this.cardOrder[idx]) % 3][1];
                    this.animating = false;
                }
            } else if (this.cardBounds[this.cardOrder[idx]][1] > targets[(selectedIndex + this.cardOrder[idx]) % 3][1]) {
                this.cardBounds[this.cardOrder[idx]][1] -= this.cardBounds[this.cardOrder[idx]][5];
                if (this.cardBounds[this.cardOrder[idx]][1] <= targets[(selectedIndex + this.cardOrder[idx]) % 3][1]) {
                    this.cardBounds[this.cardOrder[idx]][1] = targets[(selectedIndex + this.cardOrder[idx]) % 3][1];
                    this.animating = false;
                }
            }

            // Card size follows height rather than the slot table: 60 px at the centre y,
            // shrinking by half the rise above it. A side card 25 px higher gets 60 - 25 / 2 = 48
            // px, so the 44 stored in the side slots is overwritten here.
            this.cardBounds[this.cardOrder[idx]][2] = 60 - (targets[0][1] - this.cardBounds[this.cardOrder[idx]][1]) / 2;
            this.cardBounds[this.cardOrder[idx]][3] = 60 - (targets[0][1] - this.cardBounds[this.cardOrder[idx]][1]) / 2;
            PanelRenderer.drawPanel(GameCanvas.screenGraphics, (Image) null, this.cardBounds[this.cardOrder[idx]][0], this.cardBounds[this.cardOrder[idx]][1], this.cardBounds[this.cardOrder[idx]][2], this.cardBounds[this.cardOrder[idx]][3], 0);
            // The plain icon, offset 7 px, is used while cards move and for cards off centre. The
            // settled centre card also gets an underlay, and its icon is offset (6, 4) instead.
            if (this.animating || (selectedIndex + this.cardOrder[idx]) % 3 != 0) {
                // The icon strip is split into three equal frames, and card c uses frame c.
                DrawUtil.drawRegion(GameCanvas.screenGraphics, (Image) null, this.cardBounds[this.cardOrder[idx]][0] + 7, this.cardBounds[this.cardOrder[idx]][1] + 7, ((Image) null).getWidth() / 3, ((Image) null).getHeight(), this.cardOrder[idx] * ((Image) null).getWidth() / 3, 0);
            } else {
                DrawUtil.drawRegion(GameCanvas.screenGraphics, (Image) null, targets[0][0] + 6, targets[0][1] + 5, ((Image) null).getWidth(), ((Image) null).getHeight(), 0, 0);
                DrawUtil.drawRegion(GameCanvas.screenGraphics, (Image) null, this.cardBounds[this.cardOrder[idx]][0] + 6, this.cardBounds[this.cardOrder[idx]][1] + 4, ((Image) null).getWidth() / 3, ((Image) null).getHeight(), this.cardOrder[idx] * ((Image) null).getWidth() / 3, 0);
            }
        }

        // These two half-width images are placed 35 px either side of the box centre. They use the
        // left and right halves of the same strip.
        DrawUtil.drawRegion(GameCanvas.screenGraphics, (Image) null, boxX + boxWidth / 2 - 35 - ((Image) null).getWidth() / 2, boxY + 10, ((Image) null).getWidth() / 2, ((Image) null).getHeight(), 0, 0);
        DrawUtil.drawRegion(GameCanvas.screenGraphics, (Image) null, boxX + boxWidth / 2 + 35, boxY + 10, ((Image) null).getWidth() / 2, ((Image) null).getHeight(), ((Image) null).getWidth() / 2, 0);
        String[][] classLines = new String[][]{{"< th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho > ", "kh\u00f4ng m\u1edf ra "},
                {"< th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho > ",
                "nguy\u00ean l\u1ef1c \uff1a th\u0103ng c\u1ea5p +25 sinh m\u1ea1ng ",
                "kim c\u01b0\u01a1ng \uff1a th\u0103ng c\u1ea5p +1 ch\u1ed1ng c\u1ef1 ",
                "th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c ",
                "tuy\u1ec7t \u0111\u1ecba gi\u00f3 l\u1ed1c : b\u1ecb c\u00f4ng k\u00edch l\u00fac c\u00f3 13% t\u1ef7 l\u1ec7 kh\u00f4ng b\u1ecb th\u01b0\u01a1ng t\u1ed5n c\u0169ng d\u00f9ng khu ma ch\u01b0\u1edfng ph\u1ea3n k\u00edch \u0111\u1ecbch nh\u00e2n . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a t\u1ed5ng h\u1ee3p t\u01b0 ch\u1ea5t kh\u00e1 cao \u0111\u00edch chi\u1ebfn s\u0129 lo\u1ea1i khu ma khi\u1ebfn cho , \u0111\u1eb7c \u0111i\u1ec3m l\u00e0 sinh m\u1ec7nh kh\u00e1 cao . "},
                {"< linh n\u0103ng tr\u1eeb y\u00eau s\u01b0 > ",
                "linh n\u0103ng \uff1a th\u0103ng c\u1ea5p +15 sinh m\u1ea1ng ",
                "d\u01b0 th\u1eeba \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 2% ma l\u1ef1c ",
                "t\u00ea d\u1ea1i \uff1a t\u1ea5t c\u1ea3 t\u1ed5n th\u01b0\u01a1ng c\u00f3 3% \u0111\u00edch t\u1ef7 l\u1ec7 \u0111\u1ec3 cho \u0111\u1ecbch nh\u00e2n ng\u1ea5t x\u1ec9u . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a m\u1eb7c d\u00f9 sinh m\u1ea1ng h\u01a1i th\u1ea5p , nh\u01b0ng cu\u1ed3n cu\u1ed9n kh\u00f4ng ng\u1eebng ma l\u1ef1c l\u00e0 bu\u00f4ng th\u1ea3 \u0111\u1ea1i l\u01b0\u1ee3ng k\u1ef9 n\u0103ng \u0111\u00edch tr\u1ee5 c\u1ed9t , c\u1ee5 c\u00f3 c\u01b0\u1eddng \u0111\u1ea1i kh\u1ed1ng ch\u1ebf l\u1ef1c \u0111\u00edch ngh\u1ec1 nghi\u1ec7p . ",
                "s\u1eed d\u1ee5ng nhu c\u1ea7u \uff1a c\u1ea7n th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho 40 c\u1ea5p sau l\u00e0 \u0111\u01b0\u1ee3c m\u1edf ra . "},
                {"< linh n\u0103ng tr\u1eeb y\u00eau s\u01b0 > ",
                "linh n\u0103ng \uff1a th\u0103ng c\u1ea5p +15 sinh m\u1ea1ng ",
                "d\u01b0 th\u1eeba \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 2% ma l\u1ef1c ",
                "t\u00ea d\u1ea1i \uff1a t\u1ea5t c\u1ea3 t\u1ed5n th\u01b0\u01a1ng c\u00f3 3% \u0111\u00edch t\u1ef7 l\u1ec7 \u0111\u1ec3 cho \u0111\u1ecbch nh\u00e2n ng\u1ea5t x\u1ec9u . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a m\u1eb7c d\u00f9 sinh m\u1ea1ng h\u01a1i th\u1ea5p , nh\u01b0ng cu\u1ed3n cu\u1ed9n kh\u00f4ng ng\u1eebng ma l\u1ef1c l\u00e0 bu\u00f4ng th\u1ea3 \u0111\u1ea1i l\u01b0\u1ee3ng k\u1ef9 n\u0103ng \u0111\u00edch tr\u1ee5 c\u1ed9t , c\u1ee5 c\u00f3 c\u01b0\u1eddng \u0111\u1ea1i kh\u1ed1ng ch\u1ebf l\u1ef1c \u0111\u00edch ngh\u1ec1 nghi\u1ec7p . "},
                {"< gi\u00f3 l\u1ed1c \u00e2m d\u01b0\u01a1ng s\u01b0 > ",
                "sinh m\u1ea1ng \uff1a th\u0103ng c\u1ea5p +22 \u0111i\u1ec3m sinh m\u1ea1ng ",
                "ph\u00e1t huy \uff1a th\u0103ng c\u1ea5p +1 may m\u1eafn ",
                "th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c . ",
                "gi\u00f3 l\u1ed1c s\u1ee9 gi\u1ea3 \uff1a t\u1ea5t c\u1ea3 k\u1ef9 n\u0103ng kh\u00f4ng c\u00f3 l\u00e3nh l\u1ea1i th\u1eddi gian . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a gi\u00f3 l\u1ed1c khu ma s\u01b0 l\u00e0 th\u1ea7n b\u00ed ngh\u1ec1 nghi\u1ec7p , b\u1edfi v\u00ec c\u1ef1c \u00edt c\u00f3 ng\u01b0\u1eddi n\u1eafm gi\u1eef b\u1ecdn h\u1ecd . ",
                "s\u1eed d\u1ee5ng nhu c\u1ea7u \uff1a c\u1ea7n tr\u00f2 ch\u01a1i th\u00f4ng quan l\u00e0 \u0111\u01b0\u1ee3c m\u1edf ra . "},
                {"< gi\u00f3 l\u1ed1c \u00e2m d\u01b0\u01a1ng s\u01b0 > ",
                "sinh m\u1ea1ng \uff1a th\u0103ng c\u1ea5p +22 \u0111i\u1ec3m sinh m\u1ea1ng ",
                "ph\u00e1t huy \uff1a th\u0103ng c\u1ea5p +1 may m\u1eafn ",
                "th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c . ",
                "gi\u00f3 l\u1ed1c s\u1ee9 gi\u1ea3 \uff1a t\u1ea5t c\u1ea3 k\u1ef9 n\u0103ng kh\u00f4ng c\u00f3 l\u00e3nh l\u1ea1i th\u1eddi gian . ",
                "\u0111\u00e1nh gi\u00e1 \uff1a gi\u00f3 l\u1ed1c khu ma s\u01b0 l\u00e0 th\u1ea7n b\u00ed ngh\u1ec1 nghi\u1ec7p , b\u1edfi v\u00ec c\u1ef1c \u00edt c\u00f3 ng\u01b0\u1eddi n\u1eafm gi\u1eef b\u1ecdn h\u1ecd . "}};
        String[] classDescriptions = new String[]{"0x0000ff< th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho >^\n0xFF0000 kh\u00f4ng m\u1edf ra ^\n nguy\u00ean l\u1ef1c \uff1a th\u0103ng c\u1ea5p +25 sinh m\u1ea1ng \n kim c\u01b0\u01a1ng \uff1a th\u0103ng c\u1ea5p +1 ch\u1ed1ng c\u1ef1 \n th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c \n0xff0000 tuy\u1ec7t \u0111\u1ecba gi\u00f3 l\u1ed1c \uff1a b\u1ecb c\u00f4ng k\u00edch l\u00fac 13% t\u1ef7 l\u1ec7 kh\u00f4ng b\u1ecb th\u01b0\u01a1ng t\u1ed5n c\u0169ng d\u00f9ng khu ma ch\u01b0\u1edfng ph\u1ea3n k\u00edch \u0111\u1ecbch nh\u00e2n . ^\n \u0111\u00e1nh gi\u00e1 \uff1a t\u1ed5ng h\u1ee3p t\u01b0 ch\u1ea5t kh\u00e1 cao \u0111\u00edch chi\u1ebfn s\u0129 lo\u1ea1i khu ma khi\u1ebfn cho , \u0111\u1eb7c \u0111i\u1ec3m l\u00e0 sinh m\u1ec7nh kh\u00e1 cao . ",
                "0x0000ff< th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho >^\n nguy\u00ean l\u1ef1c \uff1a th\u0103ng c\u1ea5p +25 sinh m\u1ea1ng \n kim c\u01b0\u01a1ng \uff1a th\u0103ng c\u1ea5p +1 ch\u1ed1ng c\u1ef1 \n th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c \n0xff0000 tuy\u1ec7t \u0111\u1ecba gi\u00f3 l\u1ed1c \uff1a b\u1ecb c\u00f4ng k\u00edch l\u00fac 13% t\u1ef7 l\u1ec7 kh\u00f4ng b\u1ecb th\u01b0\u01a1ng t\u1ed5n c\u0169ng d\u00f9ng khu ma ch\u01b0\u1edfng ph\u1ea3n k\u00edch \u0111\u1ecbch nh\u00e2n . ^\n \u0111\u00e1nh gi\u00e1 \uff1a t\u1ed5ng h\u1ee3p t\u01b0 ch\u1ea5t kh\u00e1 cao \u0111\u00edch chi\u1ebfn s\u0129 lo\u1ea1i khu ma khi\u1ebfn cho , \u0111\u1eb7c \u0111i\u1ec3m l\u00e0 sinh m\u1ec7nh kh\u00e1 cao . ",
                "0x0000ff< linh n\u0103ng tr\u1eeb y\u00eau s\u01b0 >^\n0xFF0000 kh\u00f4ng m\u1edf ra ^\n linh n\u0103ng \uff1a th\u0103ng c\u1ea5p +15 sinh m\u1ea1ng \n d\u01b0 th\u1eeba \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 2% ma l\u1ef1c \n0xff0000 t\u00ea d\u1ea1i \uff1a t\u1ea5t c\u1ea3 t\u1ed5n th\u01b0\u01a1ng \u0111\u1ec1u c\u00f3 3% \u0111\u00edch t\u1ef7 l\u1ec7 \u0111\u1ec3 cho \u0111\u1ecbch nh\u00e2n ng\u1ea5t x\u1ec9u . ^\n \u0111\u00e1nh gi\u00e1 \uff1a m\u1eb7c d\u00f9 sinh m\u1ea1ng h\u01a1i th\u1ea5p , nh\u01b0ng cu\u1ed3n cu\u1ed9n kh\u00f4ng ng\u1eebng ma l\u1ef1c l\u00e0 bu\u00f4ng th\u1ea3 \u0111\u1ea1i l\u01b0\u1ee3ng k\u1ef9 n\u0103ng \u0111\u00edch tr\u1ee5 c\u1ed9t , c\u1ee5 c\u00f3 c\u01b0\u1eddng \u0111\u1ea1i kh\u1ed1ng ch\u1ebf l\u1ef1c \u0111\u00edch ngh\u1ec1 nghi\u1ec7p . \n s\u1eed d\u1ee5ng nhu c\u1ea7u \uff1a c\u1ea7n th\u00e1nh l\u1ef1c khu ma khi\u1ebfn cho 40 c\u1ea5p sau l\u00e0 \u0111\u01b0\u1ee3c m\u1edf ra . ",
                "0x0000ff< linh n\u0103ng tr\u1eeb y\u00eau s\u01b0 >^\n linh n\u0103ng \uff1a th\u0103ng c\u1ea5p +15 sinh m\u1ea1ng \n d\u01b0 th\u1eeba \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 2% ma l\u1ef1c \n0xff0000 t\u00ea d\u1ea1i \uff1a t\u1ea5t c\u1ea3 t\u1ed5n th\u01b0\u01a1ng \u0111\u1ec1u c\u00f3 3% \u0111\u00edch t\u1ef7 l\u1ec7 \u0111\u1ec3 cho \u0111\u1ecbch nh\u00e2n ng\u1ea5t x\u1ec9u . ^\n \u0111\u00e1nh gi\u00e1 \uff1a m\u1eb7c d\u00f9 sinh m\u1ea1ng h\u01a1i th\u1ea5p , nh\u01b0ng cu\u1ed3n cu\u1ed9n kh\u00f4ng ng\u1eebng ma l\u1ef1c l\u00e0 bu\u00f4ng th\u1ea3 \u0111\u1ea1i l\u01b0\u1ee3ng k\u1ef9 n\u0103ng \u0111\u00edch tr\u1ee5 c\u1ed9t , c\u1ee5 c\u00f3 c\u01b0\u1eddng \u0111\u1ea1i kh\u1ed1ng ch\u1ebf l\u1ef1c \u0111\u00edch ngh\u1ec1 nghi\u1ec7p . ",
                "0x0000ff< gi\u00f3 l\u1ed1c \u00e2m d\u01b0\u01a1ng s\u01b0 >^\n0xFF0000 kh\u00f4ng m\u1edf ra ^\n sinh m\u1ea1ng \uff1a th\u0103ng c\u1ea5p +22 \u0111i\u1ec3m sinh m\u1ea1ng \n ph\u00e1t huy \uff1a th\u0103ng c\u1ea5p +1 may m\u1eafn \n th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c . \n0xff0000 gi\u00f3 l\u1ed1c s\u1ee9 gi\u1ea3 \uff1a t\u1ea5t c\u1ea3 k\u1ef9 n\u0103ng kh\u00f4ng c\u00f3 l\u00e3nh l\u1ea1i th\u1eddi gian . ^\n \u0111\u00e1nh gi\u00e1 \uff1a gi\u00f3 l\u1ed1c khu ma s\u01b0 l\u00e0 th\u1ea7n b\u00ed ngh\u1ec1 nghi\u1ec7p , b\u1edfi v\u00ec c\u1ef1c \u00edt c\u00f3 ng\u01b0\u1eddi n\u1eafm gi\u1eef b\u1ecdn h\u1ecd . \n s\u1eed d\u1ee5ng nhu c\u1ea7u \uff1a c\u1ea7n tr\u00f2 ch\u01a1i th\u00f4ng quan l\u00e0 \u0111\u01b0\u1ee3c m\u1edf ra . ",
                "0x0000ff< gi\u00f3 l\u1ed1c \u00e2m d\u01b0\u01a1ng s\u01b0 >^\n sinh m\u1ea1ng \uff1a th\u0103ng c\u1ea5p +22 \u0111i\u1ec3m sinh m\u1ea1ng \n ph\u00e1t huy \uff1a th\u0103ng c\u1ea5p +1 may m\u1eafn \n th\u00e1nh l\u00e1 ch\u1eafn \uff1a m\u1ed7i gi\u00e2y kh\u00f4i ph\u1ee5c 1% ma l\u1ef1c . \n0xff0000 gi\u00f3 l\u1ed1c s\u1ee9 gi\u1ea3 \uff1a t\u1ea5t c\u1ea3 k\u1ef9 n\u0103ng kh\u00f4ng c\u00f3 l\u00e3nh l\u1ea1i th\u1eddi gian . ^\n \u0111\u00e1nh gi\u00e1 \uff1a gi\u00f3 l\u1ed1c khu ma s\u01b0 l\u00e0 th\u1ea7n b\u00ed ngh\u1ec1 nghi\u1ec7p , b\u1edfi v\u00ec c\u1ef1c \u00edt c\u00f3 ng\u01b0\u1eddi n\u1eafm gi\u1eef b\u1ecdn h\u1ecd ."};
        int unlockedOffset;
        // pressedKeys is read here per class as an unlocked flag. Descriptions come in pairs:
        // index selectedIndex * 2 is the locked text and index selectedIndex * 2 + 1 is the
        // unlocked text. For example, class 2 unlocked uses entry 5.
        if (pressedKeys[selectedIndex]) {
            unlockedOffset = 1;
        } else {
            unlockedOffset = 0;
        }

        idx = 0;
        // Text is clipped to the area between the 70 px card header and the 30 px bottom option
        // bar.
        GameCanvas.screenGraphics.setClip(boxX + 10, boxY + 70, boxWidth, boxHeight - 70 - 30);
        // The height limit passed here is 300 px taller than the visible area, so long text lays
        // out fully and is then scrolled under the clip. textSize[1] is read as the laid-out
        // height.
        int[] textSize = SoundPlayer.drawWrappedText(GameCanvas.screenGraphics, classDescriptions[(selectedIndex << 1) + unlockedOffset], 9383480, boxX + 20, boxY + 70 + this.scrollY, boxWidth - 20 - 20, boxHeight + 300 - 70 - 30);
        SoundPlayer.drawOptions(GameCanvas.screenGraphics, "x\u00e1c \u0111\u1ecbnh ", "tr\u1edf v\u1ec1 ");
        // Scrolling starts only when the text is taller than the visible area minus 20 px. It then
        // scrolls up 1 px per frame, and once the text has scrolled past its own height it
        // restarts from the bottom edge of the area.
        if ((idx = textSize[1]) >= boxHeight - 70 - 30 - 20) {
            --this.scrollY;
            if (this.scrollY < -idx) {
                this.scrollY = boxHeight - 70 - 30;
            }
        }

        // While the locked notice is shown, the carousel ignores navigation. Only the keys in this
        // mask dismiss the notice, and no other input is handled that frame.
        if (closing) {
            DrawUtil.drawFrame(GameCanvas.screenGraphics, boxX + boxWidth / 2 - 64, boxY + boxHeight / 2 - 20, 128, 40, 1778207, 14416364);
            DrawUtil.drawFrame(GameCanvas.screenGraphics, boxX + boxWidth / 2 - 64 + 3, boxY + boxHeight / 2 - 20 + 3, 122, 34, 14416364, 7581604);
            GameCanvas.screenGraphics.setColor(0);
            // The same string is drawn in black 1 px down and right, then in white, which gives a
            // drop shadow.
            DrawUtil.drawString(GameCanvas.screenGraphics, "kh\u00f4ng m\u1edf ra ", boxX + boxWidth / 2 + 1, boxY + boxHeight / 2 + 1 + 10, 33);
            GameCanvas.screenGraphics.setColor(16777215);
            DrawUtil.drawString(GameCanvas.screenGraphics, "kh\u00f4ng m\u1edf ra ", boxX + boxWidth / 2, boxY + boxHeight / 2 + 10, 33);
            if (isKeyHeld(114720)) {
                closing = false;
            }

        } else {
            // Key codes are bit masks, so each test accepts any of several keys. Moving left wraps
            // from 0 to 2, and moving right wraps from 2 to 0.
            if (isKeyHeld(4112)) {
                --selectedIndex;
                this.animating = true;
                // The scroll is reset so the new class text starts 20 px below the area top,
                // instead of continuing the previous scroll.
                this.scrollY = 20;
                if (selectedIndex < 0) {
                    selectedIndex = 2;
                }

                for (int j = 0; j < this.cardOrder.length; ++j) {
                    // Steps are computed after selectedIndex changes, so they aim at the new
                    // slots. The + 3 keeps the modulo non-negative. Dividing by 5 truncates, so a
                    // distance under 5 gives a step of 0.
                    this.cardBounds[this.cardOrder[j]][4] = Math.abs((targets[(selectedIndex + this.cardOrder[j] + 3) % 3][0] - this.cardBounds[this.cardOrder[j]][0]) / 5);
                    this.cardBounds[this.cardOrder[j]][5] = Math.abs((targets[(selectedIndex + this.cardOrder[j] + 3) % 3][1] - this.cardBounds[this.cardOrder[j]][1]) / 5);
                }

                SoundPlayer.setActive(true);
            } else if (isKeyHeld(8256)) {
                this.animating = true;
                this.scrollY = 20;
                ++selectedIndex;
                if (selectedIndex > 2) {
                    selectedIndex = 0;
                }

                for (int j = 0; j < this.cardOrder.length; ++j) {
                    this.cardBounds[this.cardOrder[j]][4] = Math.abs((targets[(selectedIndex + this.cardOrder[j] + 3) % 3][0] - this.cardBounds[this.cardOrder[j]][0]) / 5);
                    this.cardBounds[this.cardOrder[j]][5] = Math.abs((targets[(selectedIndex + this.cardOrder[j] + 3) % 3][1] - this.cardBounds[this.cardOrder[j]][1]) / 5);
                }

                SoundPlayer.setActive(true);
            } else if (isKeyHeld(49184)) {
                // Confirming a locked class opens the notice instead of selecting it, and plays no
                // sound.
                if (pressedKeys[selectedIndex]) {
                    confirmSelection();
                    SoundPlayer.setActive(true);
                } else {
                    closing = true;
                }
            } else if (isKeyHeld(65536)) {
                SoundPlayer.setActive(true);

                // Stats are reloaded for every save slot before leaving, so the next screen (18)
                // sees stored values rather than anything changed here.
                for (int j = 0; j < SaveStore.slotSaved.length; ++j) {
                    SaveStore.loadSlotStats(j);
                }

                this.exitRequested = true;
                GameCanvas.nextScreen = 18;
            }

        }
    }

}
