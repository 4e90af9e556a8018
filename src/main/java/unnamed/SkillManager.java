/*
 * Keeps the player character's stats, experience, equipment, timed effects, skill cooldowns and
 * combo-key input in static fields, many of them public. The stat getters rebuild each value on
 * every call from a class base, attribute bonuses, equipped gear scaled by item level through
 * computePower, and the summed effect rows; a slot argument lets the same formulas preview an
 * inventory item. Experience gains feed levelUp, which refills HP and MP from those formulas. Key
 * presses narrow a list of combo candidates in pressKey, a finished sequence starts a
 * HeadAnimator, and render draws the prompt and clears the selection once that animation ends.
 * tickCooldowns and tickEffects are the periodic steps that count skills and effects down.
 */
package unnamed;

import java.util.Vector;

import main.GameMenu;
import main.GameScreen;
import main.GameState;
import main.HeadAnimator;
import main.SaveStore;
import main.ScriptRunner;

public final class SkillManager {
    /**
     * Length of hp, mp, exp and levels, so index 0 is the only valid member; getExp, getLevel,
     * getMp, getExpAmount, getEvade and spendMp read index 0 whatever member they are given.
     */
    private static byte MAX = 1;
    /**
     * Number of rows in party; every stat loop visits all of them and equip indexes the same rows.
     */
    public static byte EQUIP_SLOTS = 4;

    private static String[] STATS = {"thể lực ", "pháp lực ", "công kích ", "phòng ngự ", "bạo kích ", "né tránh "};
    /**
     * Category names returned by getCategoryName.
     */
    private static String[] TITLES = {"vũ khí ", "y phục ", "những khác ", "đồ trang sức "};

    public static int[] hp = new int[MAX];
    public static int[] mp = new int[MAX];
    public static int[] exp = new int[MAX];
    public static int[] levels = new int[MAX];
    public static int gold = 0;
    /**
     * Level cap checked by gainExp.
     */
    private static int MAXLV = 99;
    public static int[] extras = new int[0];
    public static int[][] pools = new int[0][];
    private static int[] job1 = {1, 2, 3, 67, 68, 69};
    /**
     * One row per equipment slot, null when empty. equip fills a row as item id, item level, a
     * constant 1, item cooldown, rarity and bonus id, and returnMember hands those six values back
     * to the inventory in the same order. The stat loops match a row's index against
     * ItemCatalog.getSlot.
     */
    public static int[][] party = new int[EQUIP_SLOTS][];
    /**
     * Timed effect rows of nine ints: index 0 is the remaining count that tickEffects lowers, 1 to
     * 6 add to max HP, max MP, attack, defense, crit and evade, and 7 and 8 are stored by
     * addEffect. Null until the first addEffect.
     */
    public static int[][] effects;
    /**
     * Indexed in the same order as effect columns 1 to 6: HP, MP, attack, defense, crit, evade.
     */
    public static int[] bonuses = new int[6]; // Additional battle points
    /**
     * A flag of 0 or less makes the skill usable, per isIdle. A negative ratio scales values by
     * its magnitude in percent through applyRatio, and resetCooldown copies the cooldown column
     * into the remaining one, which tickCooldowns lowers by one per elapsed second.
     */
    public static int[][] skills = {{0, -1, -100, 1, 0, 15}, // flag, -, ratio, cooldown, remaining cooldown, amount
        {0, -1, -100, 0, 0, 25},
        {0, -1, -100, 0, 0, 10},
        {0, -1, -500, 20, 0, 80},
        {0, -1, -100, 20, 0, 55},};
    private static String[] SKILLS = {"hạc ", "đường ", "hổ ", "xà ", "báo ", "long", "hầu ", "khai sơn ", "lưu vân ", "dương pháo ", "ra biển ", "Thiếu Lâm thất tinh ", "thăng long ", "phượng tập ", "quy tông ", "ưng "};
    private static int[][] SCOMBO = {{0, 1, 2, 3, 4, 5, 9},
        {0, 1, 2, 7},
        {0, 1, 2, 3, 4, 7},
        {8, 15},
        {12, 7, 9},
        {14, 14},
        {6, 9},
        {11, 14},};
    /**
     * True while a completed combo's animation plays; it switches the prompt color in render and
     * is cleared by render when the animation ends, and by clearSelection, removeSelection and
     * resetBattle.
     */
    public static boolean status3 = false;
    private static String[] RULES = {"Thiếu Lâm năm quyền ", "hoa mai Thất tinh trận ", "La Hán thực ", "sao rơi chân ", "kinh Kim Cương ", "kim ưng mang nước "};
    /**
     * Animation of the combo currently triggered; pressKey creates it only when null and render
     * releases it.
     */
    private static HeadAnimator status;
    /**
     * Set from 0 to 5 by the combo that completes in pressKey.
     */
    public static int specialId = 0;
    public static boolean comboFlag = false;
    /**
     * Combo candidates still consistent with the keys typed so far; each element's index points
     * into COMBOS.
     */
    private static Vector selection = new Vector(1, 1);
    private static String[] COMBONAME = {"hạc ", "đường ", "hổ ", "xà ", "báo ", "long", "hầu ", "khai sơn ", "lưu vân ", "dương pháo ", "ra biển ", "Thiếu Lâm thất tinh ", "thăng long ", "phượng tập ", "quy tông ", "ưng "};
    /**
     * Rows 0 to 16 hold one key each, so any key starts a candidate list; rows 17 to 22 are the
     * multi-key sequences that pressKey turns into specialId 0 to 5. Row 19 repeats key 14 and row
     * 22 repeats key 8.
     */
    private static int[][] COMBOS = {{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}, {12}, {13}, {14}, {15}, {16},
        {0, 1, 2, 3, 4, 5, 9}, {12, 7, 9}, {14, 14}, {6, 9},
        {11, 14}, {8, 8, 8}};
    /**
     * Set by render when key 14 appears in the prompt; cleared by removeSelection and resetBattle.
     */
    public static boolean status4 = false;
    /**
     * Set in render when a combo animation finishes, then reset by the clearSelection call that
     * follows in the same render call.
     */
    public static boolean ATTACK = false;
    public static boolean status5 = false;
    public static boolean status10 = false;
    /**
     * Number of keys matched so far by the candidates in selection; 0 when no sequence is in
     * progress.
     */
    public static int comboKeyCount = 0;
    /**
     * Most recent key given to pressKey, drawn by render while only one key has been typed.
     */
    private static int lastKey = 0;
    private static int status7 = 0;
    /**
     * Start times for checkTimer, one per index; 0 means the timer is not running.
     */
    private static long[] DELAY = new long[6];
    public static int status8 = 0;
    public static int s_charge = 15;
    public static boolean extraFlag = false;
    /**
     * Battle-sequence state that Player drives and ScriptRunner waits on: ready is raised on a
     * combo's first frame and cleared when the player is put back; waiting, comboDone and
     * showResult step the idle combo prompt, which comboFlag ends until resetBattle; active lets
     * a combo animation repeat; menuOpen picks the follow-up of skill 3; pending counts the
     * advances of a grab chain; alpha is zeroed by HeadAnimator whenever a sequence starts.
     */
    public static boolean ready = false;
    public static boolean waiting = false;
    public static boolean comboDone = false;
    public static boolean showResult = false;
    public static boolean active = false;
    public static boolean menuOpen = false;
    public static int pending = 0;
    public static int alpha = 0;
    /**
     * Name and description pairs returned by getComboName and getComboDescription; the index runs
     * from 0 to 4.
     */
    private static String[][] COMBO_INFO = {{"khai s\u01a1n ",
            "khai s\u01a1n , l\u1ee3i d\u1ee5ng \u0111an \u0111i\u1ec1n kh\u00ed , quy\u1ec1n \u0111\u1ea3 l\u00f2ng b\u00e0n ch\u00e2n m\u1eb7t \u0111\u1ea5t , \u0111\u00e1nh bay \u0111\u1ecbch nh\u00e2n \u1edf chung quanh . "},
            {"l\u01b0u v\u00e2n ",
            "l\u01b0u v\u00e2n , ph\u00e1t ra h\u1ed9i t\u1ee5 n\u0103ng l\u01b0\u1ee3ng kh\u00ed c\u00f4ng , c\u00f4ng k\u00edch \u0111\u1ecbch nh\u00e2n ph\u00eda tr\u01b0\u1edbc . "},
            {"d\u01b0\u01a1ng ph\u00e1o ",
            "d\u01b0\u01a1ng ph\u00e1o , Thi\u1ebfu L\u00e2m trung c\u01a1 b\u1ea3n nh\u1ea5t \u0111\u00e1nh v\u00e0o quy\u1ec1n ph\u00e1p , \u0111\u1ec3 \u00fd th\u00e2n ph\u00e1p ph\u1ea3i nhanh , b\u01b0\u1edbc ch\u00e2n mu\u1ed1n \u1ed5n . "},
            {"ra bi\u1ec3n ",
            "ra bi\u1ec3n , t\u1ee5 t\u1eadp l\u1ef1c l\u01b0\u1ee3ng m\u1ed9t quy\u1ec1n , \u0111em \u0111\u1ecbch nh\u00e2n \u0111\u00e1nh v\u00e0o ngo\u00e0i ch\u00edn t\u1ea7ng m\u00e2y . k\u1ef9 n\u0103ng l\u00e3nh l\u1ea1i th\u1eddi gian l\u00e0 20 gi\u00e2y . "},
            {"Thi\u1ebfu L\u00e2m th\u1ea5t tinh ",
            "Thi\u1ebfu L\u00e2m th\u1ea5t tinh , d\u00f9ng t\u1ed1c \u0111\u1ed9 nhanh nh\u1ea5t thu\u1ea5n di t\u1edbi m\u00e0n \u1ea3nh b\u00ean trong t\u00f9y \u00fd \u0111\u1ecbch nh\u00e2n sau c\u00f4ng k\u00edch , t\u1ed5ng c\u1ed9ng m\u01b0\u1eddi l\u0103m l\u1ea7n . k\u1ef9 n\u0103ng l\u00e3nh l\u1ea1i th\u1eddi gian l\u00e0 20 gi\u00e2y . "}};

    /**
     * Only a negative ratio changes the value: skill 3 has -500, so 40 becomes 40 * 500 / 100 =
     * 200, while -100 leaves it unchanged. A zero or positive ratio returns the value as given.
     */
    public static int applyRatio(int num, int value) {
        if (skills[num][2] < 0) {
            value = value * Math.abs(skills[num][2]) / 100;
        }
        return value;
    }

    /**
     * Reads the amount column as stored, without applying the ratio.
     */
    public static int skillDamage(int num) {
        return skills[num][5];
    }

    /**
     * checkTimer needs one call to arm and a later call after 1000 ms to fire, then disarms, so a
     * cooling skill loses one unit roughly every second while this is called each frame. The count
     * stops at 0, because a remaining count of 0 makes the state 1.
     */
    public static void tickCooldowns() {
        if (skills != null) {
            for (int i = 0; i < skills.length; i++) {
                if (skillState(i) == 2 && checkTimer(1000, i)) {
                    skills[i][4]--;
                }
            }
        }
    }

    /**
     * The disabled check comes first, so a skill with a positive flag reports 0 even while its
     * remaining cooldown is above zero.
     */
    public static final int skillState(int num) {
        if (!isIdle(num)) {
            return 0; // disabled
        }
        if (skills[num][4] <= 0) {
            return 1; // ready
        }
        return 2; // cooling down
    }

    /**
     * A flag of 0 or below counts as idle; setSkillLocked only ever writes 0 or 1.
     */
    public static boolean isIdle(int num) {
        if (skills[num][0] <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Starts a full cooldown; skillState then reports 2 until tickCooldowns brings the remaining
     * count to 0.
     */
    public static final void resetCooldown(int num) {
        skills[num][4] = skills[num][3];
    }

    public static int getCooldown(int num) {
        return skills[num][4];
    }

    /**
     * true stores flag 0, which isIdle accepts, so skillState reads 1 or 2; false stores 1, which
     * makes skillState return 0.
     */
    public static void setSkillLocked(int num, boolean flag) {
        skills[num][0] = flag ? 0 : 1;
    }

    public static String getCategoryName(int num) {
        return TITLES[num];
    }

    /**
     * Null-guarded here, while the getters below index party directly.
     */
    public static int getEquipSlotCount() {
        if (party == null) {
            return 0;
        }
        return party.length;
    }

    /**
     * These getters return -1 for an empty row; the id is column 0, the rarity column 4 and the
     * bonus id column 5.
     */
    public static int getEquippedId(int num) {
        if (party[num] == null) {
            return -1;
        }
        return party[num][0];
    }

    public static int getEquippedColor(int num) {
        if (party[num] == null) {
            return -1;
        }
        return party[num][4];
    }

    public static int getEquippedBonusId(int num) {
        if (party[num] == null) {
            return -1;
        }
        return party[num][5];
    }

    public static boolean hasEquipped(int num) {
        if (party[num] == null) {
            return false;
        }
        return true;
    }

    /**
     * The record is read from the inventory slot before returnMember writes any previously
     * equipped item back into that same slot, so reading after would pick up the old item.
     * returnMember leaves the row null, so the new record is always stored.
     */
    public static void equip(int num, int slot) {
        int[] member = new int[6];
        member[0] = InventoryData.getItemId(slot);
        member[1] = InventoryData.getItemLevel(slot);
        member[2] = 1;
        member[3] = InventoryData.getItemCooldown(slot);
        member[4] = InventoryData.getRarity(slot);
        member[5] = InventoryData.getItemBonusId(slot);
        returnMember(num, slot);
        if (party[num] == null) {
            party[num] = member;
        }
    }

    /**
     * Moves the equipped item to whatever InventoryData.findFreeSlot returns and empties the row;
     * returns false and changes nothing when the row is already empty.
     */
    public static boolean unequip(int num) {
        return returnMember(num, InventoryData.findFreeSlot());
    }

    /**
     * The parameter named party shadows the field, so the field is reached as SkillManager.party.
     */
    private static boolean returnMember(int party, int slot) {
        if (SkillManager.party[party] != null) {
            InventoryData.restoreItem(slot,
                    SkillManager.party[party][0],
                    SkillManager.party[party][1],
                    SkillManager.party[party][2],
                    SkillManager.party[party][3],
                    SkillManager.party[party][4],
                    SkillManager.party[party][5]);
            SkillManager.party[party] = null;
            return true;
        }
        return false;
    }

    /**
     * Lowers each positive count by one per call and drops an effect as soon as its count reaches
     * 0. Effects whose count is already 0 or less are left in place and keep adding to the stats.
     */
    public static void tickEffects() {
        if (effects == null) {
            return;
        }
        for (int i = 0; i < effects.length; i++) {
            if (effects[i][0] > 0) {
                effects[i][0]--;
                if (effects[i][0] <= 0) {
                    // Removal copies the rows before and after index into an array one shorter;
                    // removing the last effect leaves an empty array rather than null, which
                    // addEffect then grows.
                    int index = i;
                    if (effects != null && index <= effects.length) {
                        int count = effects.length - 1;
                        int[][] array = new int[count][9];
                        System.arraycopy(effects, 0, array, 0, index);
                        System.arraycopy(effects, index + 1, array, index, effects.length - (index + 1));
                        effects = null;
                        effects = array;
                    }
                    // The next effect has shifted into index i, so the loop revisits it and it is
                    // still counted down in this same pass.
                    i--;
                }
            }
        }
    }

    /**
     * Appends a row by copying into a longer array; the first call creates a one-row array. The
     * turn goes in column 0, the count tickEffects lowers.
     */
    public static void addEffect(int hpBonus, int mpBonus, int attackBonus, int defenseBonus, int critBonus, int evadeBonus, int value7, int value8, int turn) {
        if (effects == null) {
            effects = new int[1][9];
            effects[0][1] = hpBonus;
            effects[0][2] = mpBonus;
            effects[0][3] = attackBonus;
            effects[0][4] = defenseBonus;
            effects[0][5] = critBonus;
            effects[0][6] = evadeBonus;
            effects[0][7] = value7;
            effects[0][8] = value8;
            effects[0][0] = turn;
            return;
        }
        int[][] array = new int[effects.length + 1][9];
        System.arraycopy(effects, 0, array, 0, effects.length);
        array[effects.length][1] = hpBonus;
        array[effects.length][2] = mpBonus;
        array[effects.length][3] = attackBonus;
        array[effects.length][4] = defenseBonus;
        array[effects.length][5] = critBonus;
        array[effects.length][6] = evadeBonus;
        array[effects.length][7] = value7;
        array[effects.length][8] = value8;
        array[effects.length][0] = turn;
        effects = array;
    }

    /**
     * Caps the stored HP at the current max, which can drop after gear or an effect changes; it
     * never raises HP.
     */
    public static int clampHp(int member) {
        if (hp[member] > computeMaxHp(member, -1)) {
            hp[member] = computeMaxHp(member, -1);
        }
        return hp[member];
    }

    public static int getExp(int member) {
        return exp[0];
    }

    public static int getLevel(int member) {
        return levels[0];
    }

    /**
     * A negative size is a percentage of max HP: -20 with a max of 300 adds 300 * 20 / 100 = 60.
     * The result is capped at max HP.
     */
    public static void addHp(int member, int size) {
        if (size < 0) {
            hp[member] += computeMaxHp(member, -1) * Math.abs(size) / 100;
        } else {
            hp[member] += size;
        }
        if (hp[member] > computeMaxHp(member, -1)) {
            hp[member] = computeMaxHp(member, -1);
        }
    }

    /**
     * Same percentage rule as addHp, subtracting instead: -50 with a max of 300 removes 150. HP is
     * floored at 0.
     */
    public static void subtractHp(int member, int size) {
        if (size < 0) {
            hp[member] -= computeMaxHp(member, -1) * Math.abs(size) / 100;
        } else {
            hp[member] -= size;
        }
        if (hp[member] < 0) {
            hp[member] = 0;
        }
    }

    public static void setHp(int member, int value) {
        hp[member] = value;
    }

    public static void setMp(int member, int value) {
        mp[member] = value;
    }

    /**
     * Clamps the stored MP down to the current max before returning it, so reading MP can change
     * it.
     */
    public static int getMp(int member) {
        if (mp[0] > computeMaxMp(0, -1)) {
            mp[0] = computeMaxMp(0, -1);
        }
        return mp[0];
    }

    /**
     * Negative sizes are percentages of max MP, as in addHp; the result is capped at max MP.
     */
    public static void addMp(int member, int size) {
        if (size < 0) {
            mp[member] += computeMaxMp(member, -1) * Math.abs(size) / 100;
        } else {
            mp[member] += size;
        }
        if (mp[member] > computeMaxMp(member, -1)) {
            mp[member] = computeMaxMp(member, -1);
        }
    }

    /**
     * On stages 601 and 602, or on screen 17, the call returns true and takes no MP. Otherwise MP
     * is only spent when there is enough; a negative size is a percentage of max MP, so -10 with a
     * max of 145 needs and takes 14.
     */
    public static boolean spendMp(int member, int size) {
        if (GameState.currentStage == 601 || GameState.currentStage == 602 || GameState.nextScreen == 17) {
            return true;
        }
        if (size < 0) {
            if (mp[0] < computeMaxMp(0, -1) * Math.abs(size) / 100) {
                return false;
            }
            mp[0] -= computeMaxMp(0, -1) * Math.abs(size) / 100;
        } else {
            if (mp[0] < size) {
                return false;
            }
            mp[0] -= size;
        }
        return true;
    }

    /**
     * Scales an item stat by its level: the sign is dropped, then each level above 1 adds 5
     * percent, rounded down, plus one. A base of 20 at level 3 goes 20, 20 + 1 + 1 = 22, 22 + 1 +
     * 1 = 24. A level of 1 or less returns the magnitude unchanged.
     */
    private static int computePower(int power, int counted) {
        power = Math.abs(power);
        if (counted > 1) {
            power = computePower(power, counted - 1);
            power += power * 5 / 100;
            power++;
        }
        return power;
    }

    public static int getExpAmount(int member) {
        return exp[0];
    }

    /**
     * The threshold grows with level: level 10 needs 70 experience, and levelUp subtracts it when
     * the level rises.
     */
    public static int expForNextLevel() {
        return levels[0] * 7;
    }

    /**
     * At the level cap, experience is pinned to the full bar and nothing is gained. Otherwise the
     * size is multiplied by GameMenu.expMultiplier + 1 before it is added.
     */
    public static void gainExp(int member, int size) {
        if (levels[0] >= MAXLV) {
            exp[0] = expForNextLevel();
            return;
        }
        int gainedExp = (GameMenu.expMultiplier + 1) * size;
        exp[0] += gainedExp;
        GameScreen.addRisingMessage("đạt được kinh nghiệm " + gainedExp, 15467203);
        levelUp(0);
    }

    /**
     * Calls itself so that one large gain can go up several levels, each taking its own threshold.
     * HP and MP are refilled at every level. The block for level 40 and above runs only once,
     * because classUnlocked[1] is set inside it.
     */
    private static void levelUp(int member) {
        if (exp[member] >= expForNextLevel()) {
            GameScreen.levelUpAnim = true;
            exp[member] = exp[member] - expForNextLevel();
            levels[member]++;
            hp[member] = computeMaxHp(member, -1);
            mp[member] = computeMaxMp(member, -1);
            GameScreen.addRisingMessage("chúc mừng thăng cấp ", 15597476);
            GameScreen.addRisingMessage("cấp bậc tăng lên tới " + levels[member], 15597476);
            levelUp(member);
            if (levels[member] >= 40 && !GameScreen.classUnlocked[1]) {
                GameScreen.classUnlocked[1] = true;
                SaveStore.saveOccupationFlags();
                GameScreen.autoPlay = false;
            }
        }
    }

    /**
     * Weights each current stat and sums them: at level 1 with selectedIndex 0 and no bonuses,
     * gear or effects, the stats are 255 HP, 145 MP, 17 attack, 2 evade, 10 defense and 5 crit,
     * giving 1 + 12 + 29 + 102 + 10 + 50 + 45 - 64 = 185.
     */
    public static int getTotalPower() {
        return levels[0]
                + computeMaxHp(0, -1) / 20
                + computeMaxMp(0, -1) / 5
                + computeAttack(0, -1) * 6
                + computeEvade(0, -1) * 5
                + computeDefense(0, -1) * 5
                + computeCritRate(0, -1) * 9
                - 64;
    }

    /**
     * Same formula as getTotalPower with the inventory item in slot standing in for its equipment
     * slot, so comparing the two results shows what equipping it would change.
     */
    public static int getPowerWith(int slot) {
        int member = 0;
        return levels[member]
                + computeMaxHp(member, slot) / 20
                + computeMaxMp(member, slot) / 5
                + computeAttack(member, slot) * 6
                + computeEvade(member, slot) * 5
                + computeDefense(member, slot) * 5
                + computeCritRate(member, slot) * 9
                - 64;
    }

    public static int getMaxHp(int member) {
        return computeMaxHp(member, -1);
    }

    /**
     * A slot of -1 uses only the equipped gear. Any other slot stands in the inventory item for
     * the equipment slot it belongs to, even when that slot is empty. The base value depends on
     * GameScreen.selectedIndex; any other index starts from 0. Effects are summed with no clamp, so the
     * result can fall below the base.
     */
    public static int computeMaxHp(int member, int slot) {
        int hp = 0;
        // Level 10 with selectedIndex 1 starts at 180 + 15 * 10 = 330 before bonuses.
        switch (GameScreen.selectedIndex) {
            case 0:
                hp = 250 + 5 * levels[member];
                break;
            case 1:
                hp = 180 + 15 * levels[member];
                break;
            case 2:
                hp = 180 + 22 * levels[member];
                break;
        }
        hp += 0;

        hp += bonuses[0]; // Attribute bonus
        for (int i = 0; i < party.length; i++) {
            if (slot == -1) {
                if (party[i] == null) {
                    continue;
                }
                hp += computePower(ItemCatalog.getHpBonus(party[i][0]), party[i][1]);
                hp += InventoryData.getHpPlus(party[i][5]);
            } else if (ItemCatalog.getSlot(InventoryData.getItemId(slot)) == i) {
                hp += computePower(ItemCatalog.getHpBonus(InventoryData.getItemId(slot)), InventoryData.getItemLevel(slot));
                hp += InventoryData.getHpPlus(InventoryData.getItemBonusId(slot));
            } else {
                if (party[i] == null) {
                    continue;
                }
                hp += computePower(ItemCatalog.getHpBonus(party[i][0]), party[i][1]);
                hp += InventoryData.getHpPlus(party[i][5]);
            }
        }
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                hp += effects[i][1];
            }
        }
        return hp;
    }

    public static int getMaxMp(int member) {
        return computeMaxMp(member, -1);
    }

    /**
     * Starts from 145 for every class and level, then adds gear and effects with the same slot
     * rule as computeMaxHp; no clamp is applied.
     */
    public static int computeMaxMp(int member, int slot) {
        int mp = 0;
        mp += 145; // base value
        mp += bonuses[1]; // Attribute bonus
        for (int i = 0; i < party.length; i++) {
            if (slot == -1) {
                if (party[i] == null) {
                    continue;
                }
                mp += computePower(ItemCatalog.getMpBonus(party[i][0]), party[i][1]);
                mp += InventoryData.getMpPlus(party[i][5]);
            } else if (ItemCatalog.getSlot(InventoryData.getItemId(slot)) == i) {
                mp += computePower(ItemCatalog.getMpBonus(InventoryData.getItemId(slot)), InventoryData.getItemLevel(slot));
                mp += InventoryData.getMpPlus(InventoryData.getItemBonusId(slot));
            } else {
                if (party[i] == null) {
                    continue;
                }
                mp += computePower(ItemCatalog.getMpBonus(party[i][0]), party[i][1]);
                mp += InventoryData.getMpPlus(party[i][5]);
            }
        }
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                mp += effects[i][2];
            }
        }
        return mp;
    }

    public static int getAttack(int member) {
        return computeAttack(member, -1);
    }

    /**
     * The base of 16 plus level applies only to member 0, the only index the arrays hold; gear and
     * effects follow the slot rule of computeMaxHp.
     */
    public static int computeAttack(int member, int slot) {
        int attack = 0;

        switch (member) {
            case 0:
                attack = 16 + levels[member];
                break;
        }
        attack += 0;

        attack += bonuses[2]; // Attribute bonus
        for (int i = 0; i < party.length; i++) {
            if (slot == -1) {
                if (party[i] == null) {
                    continue;
                }
                attack += computePower(ItemCatalog.getAttack(party[i][0]), party[i][1]);
                attack += InventoryData.getAttackPlus(party[i][5]);
            } else if (ItemCatalog.getSlot(InventoryData.getItemId(slot)) == i) {
                attack += computePower(ItemCatalog.getAttack(InventoryData.getItemId(slot)), InventoryData.getItemLevel(slot));
                attack += InventoryData.getAttackPlus(InventoryData.getItemBonusId(slot));
            } else {
                if (party[i] == null) {
                    continue;
                }
                attack += computePower(ItemCatalog.getAttack(party[i][0]), party[i][1]);
                attack += InventoryData.getAttackPlus(party[i][5]);
            }
        }
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                attack += effects[i][3];
            }
        }
        return attack;
    }

    /**
     * Uses member 0 whatever is passed. A roll at or below the crit rate returns attack times 3 /
     * 2, so 17 attack gives 25; any other roll returns plain attack.
     */
    public static int rollDamage(int member) {
        int crit = 1;
        int roll = PanelRenderer.randomInt(100);
        if (roll <= computeCritRate(0, -1)) {
            crit = 2;
        }
        if (crit == 2) {
            return computeAttack(0, -1) * 3 / 2;
        }
        return computeAttack(0, -1) * crit;
    }

    public static int getDefense(int member) {
        return computeDefense(member, -1);
    }

    /**
     * Base defense is 10 for selectedIndex 0 and 1 for the other two; gear and effects follow the
     * slot rule of computeMaxHp with no clamp.
     */
    public static int computeDefense(int member, int slot) {
        int defense = 0;
        switch (GameScreen.selectedIndex) {
            case 0:
                defense = 10 + 0;
                break;
            case 1:
                defense = 1;
                break;
            case 2:
                defense = 1;
                break;
        }
        defense += bonuses[3]; // Attribute bonus
        for (int i = 0; i < party.length; i++) {
            if (slot == -1) {
                if (party[i] == null) {
                    continue;
                }
                defense += computePower(ItemCatalog.getDefense(party[i][0]), party[i][1]);
                defense += InventoryData.getDefensePlus(party[i][5]);
            } else if (ItemCatalog.getSlot(InventoryData.getItemId(slot)) == i) {
                defense += computePower(ItemCatalog.getDefense(InventoryData.getItemId(slot)), InventoryData.getItemLevel(slot));
                defense += InventoryData.getDefensePlus(InventoryData.getItemBonusId(slot));
            } else {
                if (party[i] == null) {
                    continue;
                }
                defense += computePower(ItemCatalog.getDefense(party[i][0]), party[i][1]);
                defense += InventoryData.getDefensePlus(party[i][5]);
            }
        }
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                defense += effects[i][4];
            }
        }
        return defense;
    }

    public static int getCritRate(int member) {
        return computeCritRate(member, -1);
    }

    /**
     * Base 5 for member 0; after gear and effects the sum is capped at 100, keeping it a
     * percentage threshold for rollDamage, but it has no lower bound.
     */
    public static int computeCritRate(int member, int slot) {
        int crit = 0;
        switch (member) {
            case 0:
                crit = 5;
                break;
        }
        crit += bonuses[4]; // Attribute bonus
        for (int i = 0; i < party.length; i++) {
            if (slot == -1) {
                if (party[i] == null) {
                    continue;
                }
                crit += computePower(ItemCatalog.getCritBonus(party[i][0]), party[i][1]);
                crit += InventoryData.getCritPlus(party[i][5]);
            } else if (ItemCatalog.getSlot(InventoryData.getItemId(slot)) == i) {
                crit += computePower(ItemCatalog.getCritBonus(InventoryData.getItemId(slot)), InventoryData.getItemLevel(slot));
                crit += InventoryData.getCritPlus(InventoryData.getItemBonusId(slot));
            } else {
                if (party[i] == null) {
                    continue;
                }
                crit += computePower(ItemCatalog.getCritBonus(party[i][0]), party[i][1]);
                crit += InventoryData.getCritPlus(party[i][5]);
            }
        }
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                crit += effects[i][5];
            }
        }
        if (crit > 100) {
            crit = 100;
        }
        return crit;
    }

    /**
     * Always computes for member 0.
     */
    public static int getEvade(int member) {
        return computeEvade(0, -1);
    }

    /**
     * Only selectedIndex 2 scales with level: at level 10 it starts from 12, the others from 2.
     */
    public static int computeEvade(int member, int slot) {
        int evade = 0;
        switch (GameScreen.selectedIndex) {
            case 0:
                evade = 2;
                break;
            case 1:
                evade = 2;
                break;
            case 2:
                evade = 2 + levels[member];
                break;
        }
        evade += bonuses[5]; // Attribute bonus
        for (int i = 0; i < party.length; i++) {
            if (slot == -1) {
                if (party[i] == null) {
                    continue;
                }
                evade += computePower(ItemCatalog.getLuck(party[i][0]), party[i][1]);
                evade += InventoryData.getEvadePlus(party[i][5]);
            } else if (ItemCatalog.getSlot(InventoryData.getItemId(slot)) == i) {
                evade += computePower(ItemCatalog.getLuck(InventoryData.getItemId(slot)), InventoryData.getItemLevel(slot));
                evade += InventoryData.getEvadePlus(InventoryData.getItemBonusId(slot));
            } else {
                if (party[i] == null) {
                    continue;
                }
                evade += computePower(ItemCatalog.getLuck(party[i][0]), party[i][1]);
                evade += InventoryData.getEvadePlus(party[i][5]);
            }
        }
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                evade += effects[i][6];
            }
        }
        return evade;
    }

    /**
     * Clears the combo counters and flags, drops the animation reference and turns off autoPlay;
     * the selection vector is emptied by clearSelection, not here.
     */
    public static void resetBattle() {
        specialId = 0;
        status = null;
        status3 = false;
        comboKeyCount = 0;
        status4 = false;
        status5 = false;
        comboFlag = false;
        lastKey = 0;
        ATTACK = false;
        GameScreen.autoPlay = false;
    }

    /**
     * Called each frame: draws the typed keys near the bottom of the screen, advances the combo
     * animation, and once it finishes sets ATTACK and clears the selection. Because clearSelection
     * resets ATTACK, the flag is false when this returns.
     */
    public static void render() {
        // Three font lines plus 10 pixels above the bottom edge.
        int y = GameScreen.screenHeight - GameListener.FONT_HEIGHT * 3 - 10;
        int x = 0;
        if (comboKeyCount == 1) {
            // Key 14 sets status4 here; the multi-key branch below does the same for any 14 in the
            // drawn sequence.
            if (lastKey == 14) {
                status4 = true;
                status5 = false;
            }
            GameScreen.screenGraphics.setClip(comboKeyCount * (GameListener.CHAR_WIDTH + 5), y, GameScreen.screenWidth, y);
            GameScreen.screenGraphics.setColor(status3 ? 65280 : 16711680);
            GameScreen.screenGraphics.drawString(COMBONAME[lastKey], comboKeyCount * (GameListener.CHAR_WIDTH + 5), y, 0);
        }
        if (comboKeyCount > 1) {
            // Draws the first candidate's keys up to the count typed; x advances by each name's
            // character count and the draw position is (x + 1) * (CHAR_WIDTH + 5).
            for (int j = 0; j < comboKeyCount; j++) {
                // Assumes at least one candidate is still in the selection whenever comboKeyCount is
                // above 1.
                if (COMBOS[((Combo) selection.elementAt(0)).index][j] == 14) {
                    status4 = true;
                }
                GameScreen.screenGraphics.setClip((x + 1) * (GameListener.CHAR_WIDTH + 5), y, GameScreen.screenWidth, y);
                GameScreen.screenGraphics.setColor(status3 ? 65280 : 16711680);
                GameScreen.screenGraphics.drawString(COMBONAME[COMBOS[((Combo) selection.elementAt(0)).index][j]], (x + 1) * (GameListener.CHAR_WIDTH + 5), y, 0);
                x += COMBONAME[COMBOS[((Combo) selection.elementAt(0)).index][j]].length();
            }
        }
        if (status3) {
            if (status != null) {
                status.render(GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + 50);
                // On stage 103 the script jump is queued on every frame the animation sits at
                // sequence index 3.
                if (GameState.currentStage == 103 && status.sequenceIndex == 3) {
                    ScriptRunner.queueJump(29, true);
                }
                // Finishing the animation is what turns a completed combo into ATTACK; it is
                // released under id 29, the id every combo animation starts with.
                if (status.isFinished()) {
                    status3 = false;
                    ATTACK = true;
                    status.release(29);
                    status = null;
                }
            }
        } else if (status != null) {
            status.release(29);
            status = null;
        }
        if (ATTACK) {
            clearSelection();
            return;

        }

    }

    /**
     * Narrows the candidates by one key. Pressing 12, 7, 9 from empty: the first press adds rows
     * 12 and 18 with a count of 1; 7 drops row 12 as too short and keeps 18 at count 2; 9 keeps it
     * at count 3, equal to its length, so case 18 sets specialId 1 and starts sequence 3. A key no
     * candidate expects empties the selection and restarts from that key.
     */
    public static void pressKey(int keyIndex) {
        lastKey = keyIndex;
        if (selection.size() > 0) {
            for (int i = 0; i < selection.size(); i++) {
                if (COMBOS[((Combo) selection.elementAt(i)).index].length <= comboKeyCount) {
                    removeSelection(i);
                    // A removal shifts the vector, so the scan restarts from 0 rather than
                    // skipping the element that moved into i.
                    i = -1;
                    continue;
                }
                if (COMBOS[((Combo) selection.elementAt(i)).index][comboKeyCount] != keyIndex) {
                    removeSelection(i);
                    i = -1;
                    continue;
                }
            }
            comboKeyCount++;
            // Restart: every row starting with this key becomes a candidate and the count is 1, as
            // after a first press.
            if (selection.size() <= 0) {
                for (int i = 0; i < COMBOS.length; i++) {
                    if (COMBOS[i][0] == keyIndex) {
                        addSelection(i);
                        GameScreen.effectTimer = 0;
                    }
                }
                comboKeyCount = 1;
            }
            // Fires only when exactly one candidate is left and all its keys are typed; rows 0 to
            // 16 reach the default case and do nothing. The selection stays filled until render
            // clears it after the animation.
            if (selection.size() == 1 && COMBOS[((Combo) selection.elementAt(0)).index].length == comboKeyCount) {
                // Special attack
                switch (((Combo) selection.elementAt(0)).index) {

                    case 17:
                        specialId = 0;
                        GameScreen.handleChoice(0);
                        // The animation is created only when none is held, so repeating a
                        // completed sequence does not restart it; status3 is set either way.
                        if (status == null) {
                            status = new HeadAnimator();
                            status.startAnimation(29, 0);
                        }
                        status3 = true;
                        return;
                    case 18:
                        if (SaveStore.busy) {
                            GameScreen.counter = GameScreen.counter + 15;
                        }
                        specialId = 1;
                        if (status == null) {
                            status = new HeadAnimator();
                            status.startAnimation(29, 3);
                        }
                        status3 = true;
                        return;
                    case 19:
                        specialId = 2;
                        GameScreen.handleChoice(2);
                        if (status == null) {
                            status = new HeadAnimator();
                            status.startAnimation(29, 4);
                        }
                        status3 = true;
                        return;
                    case 20:
                        specialId = 3;
                        if (status == null) {
                            status = new HeadAnimator();
                            status.startAnimation(29, 5);
                        }
                        status3 = true;
                        return;
                    case 21:
                        specialId = 4;
                        if (status == null) {
                            status = new HeadAnimator();
                            status.startAnimation(29, 6);
                        }
                        status3 = true;
                        return;
                    case 22:
                        specialId = 5;
                        if (status == null) {
                            status = new HeadAnimator();
                            status.startAnimation(29, 2);
                        }
                        status3 = true;
                        return;
                    default:
                        return;
                }
            }
            return;
        }
        for (int i = 0; i < COMBOS.length; i++) {
            if (COMBOS[i][0] == keyIndex) {
                addSelection(i);
            }
        }
        comboKeyCount = 1;
    }

    /**
     * Empties the candidates and resets the count and combo flags, so the next pressKey starts
     * from scratch.
     */
    public static void clearSelection() {
        selection.removeAllElements();
        comboKeyCount = 0;
        status3 = false;
        ATTACK = false;
        GameScreen.effectTimer = 0;
        status5 = false;
    }

    /**
     * Narrowing away any candidate also drops status3 and status4.
     */
    private static void removeSelection(int i) {
        selection.removeElementAt(i);
        status3 = false;
        status4 = false;
    }

    private static void addSelection(int index) {
        Combo combo = new Combo(index);
        selection.addElement(combo);
    }

    /**
     * 4 plus one per ten full levels: level 35 gives 7.
     */
    public static int getRegen() {
        int regen = 4;
        regen += levels[0] / 10;
        return regen;
    }

    public static String getComboName(int num) {
        return COMBO_INFO[num][0];
    }

    public static String getComboDescription(int num) {
        return COMBO_INFO[num][1];
    }

    /**
     * Fixed table indexed 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static final int getGrade(int grade) {
        final int[] grades = {300, 1000, 1500, 5000, 7777};
        return grades[grade];
    }

    /**
     * A delay of 0 or less disarms and returns false. Otherwise the first call records the time
     * and returns false, and the first call at least delay ms later returns true and disarms, so
     * the next call starts a new interval.
     */
    private static boolean checkTimer(int delay, int index) {
        if (delay <= 0) {
            SkillManager.DELAY[index] = 0L;
            return false;
        }
        if (SkillManager.DELAY[index] == 0L) {
            SkillManager.DELAY[index] = System.currentTimeMillis();
            return false;
        }
        if (System.currentTimeMillis() - SkillManager.DELAY[index] >= delay) {
            SkillManager.DELAY[index] = 0L;
            return true;
        }
        return false;
    }

    /**
     * Makes every skill usable with no remaining cooldown and its timer disarmed, so each reports
     * state 1.
     */
    public static void resetAll() {
        for (int i = 0; i < skills.length; i++) {
            setSkillLocked(i, true);
            checkTimer(0, i);
            skills[i][4] = 0;
        }
    }

}
