/*
 * Holds a fixed catalog of items as a table of short values, one row per item index, alongside a
 * parallel array of name and description strings. Each accessor reads one column of a row and
 * returns a fixed fallback value for a negative index. buildDescription turns a row into
 * multi-line display text. It scales stats by an enchant level, colors the required level against
 * SkillManager.levels[0] and any InventoryData bonus record, and adds prices and the item's
 * description. The price helpers derive sell, scaled and total prices from column 10. No shown
 * code writes to the table after it is initialised.
 */
package unnamed;

public final class ItemCatalog {

    /**
     * A new array is built on every call, so a caller that edits the result cannot change the
     * colors other callers see. An index into this array is the color index that getColor and
     * buildDescription take.
     */
    public static final String[] getColorCodes() {
        return new String[]{"ffffff", "59BF4A", "1036F7", "9772BB", "F3AC3E"};
    }
    /**
     * Rows are addressed by itemIndex and columns by the positions in the header comment. Every
     * row must have at least 20 columns, because the accessors read up to column 19. Values are
     * shorts, so each cell must stay within -32768 to 32767. Row order must match the pair order
     * in getDescriptions.
     */
    private static short[][] itemTable = new short[][]{
        // type | hpBonus | mpBonus | attack | defense | critBonus | luck | [7] | effect | group | price | useLevel[0] | useLevel[1] | useLevel[2] | slot | category | extendTime | cooldown | hpRegen | mpRegen | [20]
        new short[]{2, 0,   0,  12, 0,  0,  0,   0, 0, 0, 300,  1,  0, 0, 0, 7,  0, 0,  0,    0, -1},
        new short[]{2, 200, 0,  0,  3,  0,  0,   0, 0, 0, 300,  1,  0, 0, 1, 15, 0, 0,  0,    0, -1},
        new short[]{2, 0,   15, 0,  0,  0,  0,   0, 0, 0, 300,  1,  0, 0, 2, 0,  0, 0,  0,    0, -1},
        new short[]{2, 0,   0,  0,  0,  0,  10,  0, 0, 0, 300,  1,  0, 0, 3, 5,  0, 0,  0,    0, -1},
        new short[]{2, 0,   5,  0,  0,  5,  0,   0, 0, 0, 300,  1,  0, 0, 3, 4,  0, 0,  0,    0, -1},
        new short[]{2, 0,   0,  26, 5,  0,  5,   0, 0, 0, 800,  10, 0, 0, 0, 10, 0, 0,  0,    0, -1},
        new short[]{2, 0,   0,  22, 0,  5,  10,  0, 0, 0, 800,  10, 0, 0, 0, 6,  0, 0,  0,    0, -1},
        new short[]{2, 280, 0,  0,  17, 0,  0,   0, 0, 0, 800,  10, 0, 0, 1, 11, 0, 0,  0,    0, -1},
        new short[]{2, 355, 0,  0,  10, 0,  0,   0, 0, 0, 800,  10, 0, 0, 1, 14, 0, 0,  0,    0, -1},
        new short[]{2, 80,  0,  0,  0,  0,  30,  0, 0, 0, 800,  10, 0, 0, 3, 5,  0, 0,  0,    0, -1},
        new short[]{2, 0,   25, 0,  0,  15, 0,   0, 0, 0, 800,  10, 0, 0, 3, 18, 0, 0,  0,    0, -1},
        new short[]{2, 0,   30, 30, 0,  0,  0,   0, 0, 0, 800,  10, 0, 0, 2, 2,  0, 0,  0,    0, -1},
        new short[]{2, 0,   27, 0,  9,  0,  0,   0, 0, 0, 800,  10, 0, 0, 2, 1,  0, 0,  0,    0, -1},
        new short[]{2, 0,   15, 48, 25, 0,  0,   0, 0, 0, 2000, 20, 0, 0, 0, 8,  0, 0,  0,    0, -1},
        new short[]{2, 0,   0,  30, 0,  40, 0,   0, 0, 0, 2000, 20, 0, 0, 0, 9,  0, 0,  0,    0, -1},
        new short[]{2, 0,   0,  40, 0,  0,  70,  0, 0, 0, 3000, 20, 0, 0, 0, 9,  0, 0,  0,    0, -1},
        new short[]{2, 345, 0,  0,  55, 0,  0,   0, 0, 0, 3000, 20, 0, 0, 1, 16, 0, 0,  0,    0, -1},
        new short[]{2, 480, 0,  0,  35, 0,  0,   0, 0, 0, 3000, 20, 0, 0, 1, 12, 0, 0,  0,    0, -1},
        new short[]{2, 270, 25, 0,  0,  0,  0,   0, 0, 0, 3000, 20, 0, 0, 3, 5,  0, 0,  0,    0, -1},
        new short[]{2, 0,   0,  0,  0,  20, 7,   0, 0, 0, 3000, 20, 0, 0, 3, 17, 0, 0,  0,    0, -1},
        new short[]{2, 145, 40, 0,  20, 0,  0,   0, 0, 0, 3000, 20, 0, 0, 2, 0,  0, 0,  0,    0, -1},
        new short[]{2, 80,  20, 0,  0,  0,  0,   0, 0, 0, 3000, 20, 0, 0, 2, 2,  0, 0,  0,    0, -1},
        new short[]{2, 0,   0,  79, 0,  10, 25,  0, 0, 0, 5000, 25, 0, 0, 0, 6,  0, 0,  0,    0, -1},
        new short[]{2, 0,   0,  99, 0,  0,  0,   0, 0, 0, 5000, 25, 0, 0, 0, 9,  0, 0,  0,    0, -1},
        new short[]{2, 0,   0,  55, 0,  0,  108, 0, 0, 0, 6000, 25, 0, 0, 0, 7,  0, 0,  0,    0, -1},
        new short[]{2, 850, 60, 0,  40, 0,  0,   0, 0, 0, 6800, 25, 0, 0, 1, 15, 0, 0,  0,    0, -1},
        new short[]{1, 0,   0,  0,  0,  0,  0,   0, 0, 0, 60,   0,  0, 0, 0, 19, 0, 20, 80,   0, -1},
        new short[]{1, 0,   0,  0,  0,  0,  0,   0, 0, 0, 200,  0,  0, 0, 0, 20, 0, 20, 300,  0, -1},
        new short[]{1, 0,   0,  0,  0,  0,  0,   0, 0, 0, 600,  0,  0, 0, 0, 21, 0, 20, 2500, 0, -1},
    };

    /**
     * A fresh array is returned on each call. Item i's name sits at index 2*i and its description
     * at 2*i+1, so adding a table row needs two strings at the matching position. The descriptions
     * carry their own leading 0x color prefix.
     */
    private static final String[] getDescriptions() {
        return new String[]{
                    "da quyền sáo ",
                    "0xF3AC3E rất thường gặp quyền sáo , da chất . ^ ",
                    "luyện công áo vải ",
                    "0xF3AC3E tăng nhân bình thời xuyên đích luyện công y . ^ ",
                    "đỏ thắm cá gỗ ",
                    "0xF3AC3E màu vàng cá gỗ bị gõ ra một ít dấu vết . ^",
                    "phật châu ",
                    "0xF3AC3E một loại hòa thượng dùng phật châu . ^ ",
                    "tử phật châu ",
                    "0xF3AC3E bội đeo vào ngực đại chuỗi tử phật châu . ^ ",
                    "tử cái bao tay ",
                    "0xF3AC3E màu tím bền chắc tay của bộ/vỏ ^ ",
                    "tử quyền sáo ",
                    "0xF3AC3E màu tím da quyền sáo . ^ ",
                    "áo cà sa ",
                    "0xF3AC3E tăng nhân bình thời phi đích nhẹ ti chất sa mỏng . ^ ",
                    "làm bố trường sam ",
                    "0xF3AC3E thượng đẳng vải vóc làm y phục , rất có thể tin dáng vẻ . ^ ",
                    "đỏ thắm châu ",
                    "0xF3AC3E màu đỏ loét đích phật châu . ^ ",
                    "kim quan ",
                    "0xF3AC3E màu vàng phật quan , một loại chỉ có chủ trì mới có . ^ ",
                    "hồng cá gỗ ",
                    "0xF3AC3E mang có mùi thơm ngát vị . ^ ",
                    "đàn mộc cá gỗ ",
                    "0xF3AC3E một cổ nồng nặc đích đàn mộc mùi thơm . ^ ",
                    "đỏ thẩm chi quyền ",
                    "0xF3AC3E một cái bền chắc đích quyền sáo . ^ ",
                    "kim cương quyền sáo ",
                    "0xF3AC3E tương truyền là Thiếu Lâm đồng nhân sử dụng . ^ ",
                    "mới vừa quyền - liệt thạch ",
                    "0xF3AC3E nguồn gốc không rõ quyền sáo , vô cùng cứng rắn . ^ ",
                    "hoàng kim áo cà sa ",
                    "0xF3AC3E tương trứ hoàng kim đích khóa tử giáp . ^ ",
                    "tử lũ y ",
                    "0xF3AC3E chuế có kim tuyến đích tử y dùng/uống , rất đáng tiền đích dáng vẻ . ^ ",
                    "hoàng kim giây chuyền ",
                    "0xF3AC3E độ trứ một tầng hoàng kim đích giây chuyền . ^ ",
                    "kim cô quan ",
                    "0xF3AC3E bề ngoài trình kim lòe lòe phật quan . ^ ",
                    "vô ngã cá gỗ ",
                    "0xF3AC3E gõ gõ rất nhanh tiến vào vô ngã cảnh giới . ^ ",
                    "trừ tà cá gỗ ",
                    "0xF3AC3E có thể khu trừ ô tà khí đích cá gỗ . ^ ",
                    "lôi quyền ",
                    "0xF3AC3E mạnh nhất quyền sáo , đánh bại bình thường địch nhân dễ dàng . ^ ",
                    "kim cương chi quyền ",
                    "0xF3AC3E Thiếu Lâm tổ truyền thánh vật một trong , lực lượng lớn vô cùng . ^ ",
                    "phàm bố quyền sáo ",
                    "0xF3AC3E Thiếu Lâm tổ truyền thánh vật một trong , nhìn như chất phác uy lực vô cùng . ^ ",
                    "chống đạn tăng y ",
                    "0xF3AC3E Thiếu Lâm tổ truyền thánh vật một trong , bền bỉ vô cùng . ^ ",
                    "kim chế thuốc ",
                    "0xF3AC3E bình thường thuốc chữa thương . ^ ",
                    "ngọc thật tán ",
                    "0xF3AC3E thượng thừa đích thánh dược chữa thương . ^ ",
                    "hắc ngọc đoạn tục cao",
                    "0xF3AC3E có thể trị khỏi bệnh xương gảy , có cải tử hồi sanh chi hiệu đích thánh dược . ^ "
                };
    }

    /**
     * An index of -1 gives 0 instead of a parsed color. Any other value is used directly as an
     * array index and its hex string is parsed in base 16. An index outside getColorCodes throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int getColor(int colorIndex) {
        if (colorIndex == -1) {
            return 0;
        }
        return Integer.parseInt(getColorCodes()[colorIndex], 16);
    }

    /**
     * Passes no bonus id and a bag index of -1, so the color comes from the item's group column
     * and the use-level line is never adjusted by a bonus record.
     */
    public final static String describeItem(int itemIndex, int enchantLvel, boolean textVisible, boolean priceVisible) {
        return describeItemForSlot(itemIndex, enchantLvel, textVisible, priceVisible, -1, -1);
    }

    /**
     * Always passes haveValue as true and forceBuyPrice as -1. That means the attribute text from
     * InventoryData is appended, and the prices come from the table.
     */
    public final static String describeItemForSlot(int itemIndex, int enchantLvel, boolean textVisible, boolean priceVisible, int bonusId, int bagIndex) {
        // A negative bagIndex takes the color index from the item's group column. Otherwise the
        // color comes from InventoryData. Either result must be -1 or a valid index into
        // getColorCodes.
        int color = (bagIndex < 0) ? getGroup(itemIndex) : InventoryData.getRarity(bagIndex);
        return buildDescription(itemIndex, enchantLvel, textVisible, priceVisible, bonusId, color, -1, true);
    }

    /**
     * Builds the text in a fixed order: header, enchant level, slot, HP and MP lines, attack,
     * defense, crit, luck, extend time, use level, cooldown, attribute text, prices, then the
     * description. Color changes are embedded as "0x" plus six hex digits, and the "^" marker
     * appears after the colored runs.
     */
    public final static String buildDescription(int itemIndex, int enchantLvel, boolean textVisible, boolean priceVisible, int bonusId, int color, int forceBuyPrice, boolean haveValue) {
        if (itemIndex < 0 || itemIndex >= itemTable.length) {
            // An index below 0 or past the last row returns a fixed message rather than throwing,
            // so the accessors below are only reached with a valid row.
            return new String("v\u00f4 v\u1eadt ph\u1ea9m tin t\u1ee9c . ");
        }
        StringBuffer stringBuffer = new StringBuffer();
        // With a color of -1 the name is written without a color prefix. In the current table
        // every group value is 0, so describeItem colors the name with the first code.
        stringBuffer.append(color == -1 ? "" : new StringBuffer("0x").append(ItemCatalog.getColorCodes()[color]).toString()).append(ItemCatalog.getName(itemIndex)).append("\uff1a^\n");
        if (enchantLvel > 0) {
            stringBuffer.append("c\u1ea5p b\u1eadc : ").append(enchantLvel).append(" \n");
        }
        // A slot of 0 prints no slot line. A positive slot is passed to
        // SkillManager.getCategoryName for its label.
        if (ItemCatalog.getSlot(itemIndex) > 0) {
            stringBuffer.append("trang b\u1ecb v\u1ecb tr\u00ed : ").append(SkillManager.getCategoryName(ItemCatalog.getSlot(itemIndex))).append(" \n");
        }
        // A negative bonus adds a "%" suffix. scaleValue drops the sign, so a value of -10 at
        // enchant level 1 would print as 10 followed by "%".
        if (ItemCatalog.getHpBonus(itemIndex) > 0) {
            stringBuffer.append("sinh m\u1ea1ng th\u01b0\u1ee3ng h\u1ea1n + ").append(ItemCatalog.scaleValue(ItemCatalog.getHpBonus(itemIndex), enchantLvel)).append(" \n");
        } else if ((ItemCatalog.getHpBonus(itemIndex)) < 0) {
            stringBuffer.append("sinh m\u1ea1ng th\u01b0\u1ee3ng h\u1ea1n + ").append(ItemCatalog.scaleValue((ItemCatalog.getHpBonus(itemIndex)), enchantLvel)).append("% \n");
        }
        // The regen lines follow the same sign rule as the bonus lines. The type-1 rows have
        // positive column 18 values, such as 80, 300 and 2500, so they print the plain form.
        if (ItemCatalog.getHpRegen(itemIndex) > 0) {
            stringBuffer.append("sinh m\u1ea1ng + ").append(ItemCatalog.scaleValue(ItemCatalog.getHpRegen(itemIndex), enchantLvel)).append(" \n");
        } else if (ItemCatalog.getHpRegen(itemIndex) < 0) {
            stringBuffer.append("sinh m\u1ea1ng kh\u00f4i ph\u1ee5c ").append(ItemCatalog.scaleValue(ItemCatalog.getHpRegen(itemIndex), enchantLvel)).append("% \n");
        }

        if (ItemCatalog.getMpBonus(itemIndex) > 0) {
            stringBuffer.append("kh\u00ed l\u1ef1c th\u01b0\u1ee3ng h\u1ea1n + ").append(ItemCatalog.scaleValue(ItemCatalog.getMpBonus(itemIndex), enchantLvel)).append(" \n");
        } else if (ItemCatalog.getMpBonus(itemIndex) < 0) {
            stringBuffer.append("kh\u00ed l\u1ef1c th\u01b0\u1ee3ng h\u1ea1n + ").append(ItemCatalog.scaleValue(ItemCatalog.getMpBonus(itemIndex), enchantLvel)).append("% \n");
        }
        if (ItemCatalog.getMpRegen(itemIndex) > 0) {
            stringBuffer.append("kh\u00ed l\u1ef1c + ").append(ItemCatalog.scaleValue(ItemCatalog.getMpRegen(itemIndex), enchantLvel)).append(" \n");
        } else if (ItemCatalog.getMpRegen(itemIndex) < 0) {
            stringBuffer.append("kh\u00ed l\u1ef1c kh\u00f4i ph\u1ee5c ").append(ItemCatalog.scaleValue(ItemCatalog.getMpRegen(itemIndex), enchantLvel)).append("% \n");
        }

        // Attack, defense, crit and luck print only when positive, so a negative value in these
        // columns produces no line.
        if (ItemCatalog.getAttack(itemIndex) > 0) {
            stringBuffer.append("c\u00f4ng k\u00edch + ").append(ItemCatalog.scaleValue(ItemCatalog.getAttack(itemIndex), enchantLvel)).append(" \n");
        }

        if (ItemCatalog.getDefense(itemIndex) > 0) {
            stringBuffer.append("ch\u1ed1ng c\u1ef1 + ").append(ItemCatalog.scaleValue(ItemCatalog.getDefense(itemIndex), enchantLvel)).append(" \n");
        }
        if (ItemCatalog.getCritBonus(itemIndex) > 0) {
            stringBuffer.append("b\u1ea1o k\u00edch + ").append(ItemCatalog.scaleValue(ItemCatalog.getCritBonus(itemIndex), enchantLvel)).append(" \n");
        }
        if (ItemCatalog.getLuck(itemIndex) > 0) {
            stringBuffer.append("may m\u1eafn + ").append(ItemCatalog.scaleValue(ItemCatalog.getLuck(itemIndex), enchantLvel)).append(" \n");

        }
        // Extend time and cooldown are printed raw and are not scaled by the enchant level.
        if (ItemCatalog.getExtendTime(itemIndex) > 0) {
            stringBuffer.append("k\u00e9o d\u00e0i th\u1eddi gian : ").append(ItemCatalog.getExtendTime(itemIndex)).append(" \n");
        }
        // A required level of 0, as in every type-1 row, skips the whole use-level block and its
        // trailing newline.
        if (ItemCatalog.getUseLevels(itemIndex)[0] > 0) {
            if (InventoryData.hasBonusRecord(bonusId)) {
                // The bonus array may be null even when hasBonusRecord is true, so it is checked
                // before it is indexed.
                if (InventoryData.getUseLevelBonus(bonusId) != null && InventoryData.getUseLevelBonus(bonusId)[0] > 0) {
                    // A bonus lowers the effective requirement. For example, with a requirement of
                    // 20, a bonus of 5 and SkillManager.levels[0] at 16, the sum 21 is not below
                    // 20. The line stays uncolored, and the requirement is shown as 20 followed by
                    // a green "(-5)".
                    if (SkillManager.levels[0] + InventoryData.getUseLevelBonus(bonusId)[0] < ItemCatalog.getUseLevels(itemIndex)[0]) {
                        stringBuffer.append("0xff0000");
                    }
                    stringBuffer.append("s\u1eed d\u1ee5ng c\u1ea5p b\u1eadc : ").append(ItemCatalog.getUseLevels(itemIndex)[0]).append("0x59BF4A(-").append(InventoryData.getUseLevelBonus(bonusId)[0]).append(")^");
                } else {
                    // The red "0xff0000" prefix is added only when the raw level is below the
                    // requirement. The level text itself is always written.
                    if (SkillManager.levels[0] < ItemCatalog.getUseLevels(itemIndex)[0]) {
                        stringBuffer.append("0xff0000");
                    }
                    stringBuffer.append("s\u1eed d\u1ee5ng c\u1ea5p b\u1eadc : ").append(ItemCatalog.getUseLevels(itemIndex)[0]).append("^");
                }
            } else {
                if (SkillManager.levels[0] < ItemCatalog.getUseLevels(itemIndex)[0]) {
                    stringBuffer.append("0xff0000");
                }
                stringBuffer.append("s\u1eed d\u1ee5ng c\u1ea5p b\u1eadc : ").append(ItemCatalog.getUseLevels(itemIndex)[0]).append("^");
            }

            stringBuffer.append("\n");
        }
        if (ItemCatalog.getCooldown(itemIndex) > 0) {
            stringBuffer.append("l\u00e3nh l\u1ea1i th\u1eddi gian : ").append(ItemCatalog.getCooldown(itemIndex)).append(" \n");
        }

        // When haveValue is false, a fixed green text is written instead of looking up
        // InventoryData for the bonus id.
        if (haveValue) {
            stringBuffer.append("0x59BF4A").append(InventoryData.getAttributeText(bonusId)).append("^");
        } else {
            stringBuffer.append("0x59BF4A kh\u00f4ng gi\u00e1m \u0111\u1ecbnh ^ ").append("\n");
        }
        // A negative forceBuyPrice means the table price is used and the sell line may follow. A
        // value of zero or more replaces the displayed price and suppresses the sell line. Both
        // branches still require a positive table price and priceVisible.
        if (forceBuyPrice < 0) {
            if (ItemCatalog.getPrice(itemIndex) > 0 && priceVisible) {
                stringBuffer.append("\u0111an gi\u1edbi : ").append(ItemCatalog.getPrice(itemIndex)).append(" \n");
            }
            // The sell line is limited to the first 26 indices. In the current table those are the
            // type-2 rows, since the type-1 rows start at 26.
            if (itemIndex < 26) {
                if (ItemCatalog.getPrice(itemIndex) > 0 && priceVisible) {
                    // The sell price is half the table price with integer division, so a table
                    // price of 300 shows 150.
                    stringBuffer.append("b\u00e1n ra \u0111an gi\u1edbi : ").append(ItemCatalog.getSellPrice(itemIndex)).append(" \n");
                }
            }
        } else if (ItemCatalog.getPrice(itemIndex) > 0 && priceVisible) {
            stringBuffer.append("\u0111an gi\u1edbi : ").append(forceBuyPrice).append(" \n");
        }

        // This appends the odd-index description for the item, which already begins with its own
        // color prefix.
        if (textVisible) {
            stringBuffer.append(((itemIndex << 1) > ItemCatalog.getDescriptions().length) ? null : ItemCatalog.getDescriptions()[(itemIndex << 1) + 1]);
        }
        return stringBuffer.toString();
    }

    // Each level above 1 adds 5% of the previous level's value plus 1.
    private static int scaleValue(int magicValue, int pontiDefenseLevel) {
        int pontiValue = Math.abs(magicValue);
        if (pontiDefenseLevel > 1) {
            return (pontiValue = ItemCatalog.scaleValue(pontiValue, pontiDefenseLevel - 1)) + ((pontiValue * 5) / 100) + 1;
        }
        return pontiValue;
    }

    public final static String getName(int itemIndex) {
        // An index whose doubled value reaches the end of the description array returns null.
        // Callers that append the name, such as buildDescription, would then write the text
        // "null".
        if ((itemIndex << 1) >= ItemCatalog.getDescriptions().length) {
            return null;
        }
        return ItemCatalog.getDescriptions()[itemIndex << 1];
    }

    /**
     * This is the number of item rows, and it is the exclusive upper bound that buildDescription
     * checks itemIndex against.
     */
    public final static int getCount() {
        return itemTable.length;
    }

    public final static int[] getAllAttributes(int itemIndex) {
        // Returns columns 0 through 19 in table order, with column [7] read directly. The indexes
        // must lie within the table, because getUseLevels and the direct row access are indexed
        // without a fallback here.
        return new int[]{ItemCatalog.getType(itemIndex), ItemCatalog.getHpBonus(itemIndex), ItemCatalog.getMpBonus(itemIndex), ItemCatalog.getAttack(itemIndex), ItemCatalog.getDefense(itemIndex), ItemCatalog.getCritBonus(itemIndex), ItemCatalog.getLuck(itemIndex), (itemIndex < 0) ? -1 : itemTable[itemIndex][7], ItemCatalog.getEffectId(itemIndex), ItemCatalog.getGroup(itemIndex), ItemCatalog.getPrice(itemIndex), ItemCatalog.getUseLevels(itemIndex)[0], ItemCatalog.getUseLevels(itemIndex)[1], ItemCatalog.getUseLevels(itemIndex)[2], ItemCatalog.getSlot(itemIndex), ItemCatalog.getCategory(itemIndex), ItemCatalog.getExtendTime(itemIndex), ItemCatalog.getCooldown(itemIndex), ItemCatalog.getHpRegen(itemIndex), ItemCatalog.getMpRegen(itemIndex)};
    }

    /**
     * This returns false for types 2 and 3 and true for anything else, including type 1. For a
     * negative index, getType gives -1, so the result is true.
     */
    public final static boolean isTypeAllowed(int itemIndex) {
        if (getType(itemIndex) == 3 || getType(itemIndex) == 2) {
            return false;
        }
        return true;
    }

    /**
     * A negative index gives -1, which matches no real type. An index past the last row throws,
     * like every accessor here.
     */
    public final static int getType(int itemIndex) {
        if (itemIndex < 0) {
            return -1;
        }
        return itemTable[itemIndex][0];
    }

    /**
     * The fallback of 0 for a negative index makes buildDescription skip the line, since only
     * nonzero values print.
     */
    public final static int getHpBonus(int itemIndex) {
        if (itemIndex < 0) {
            return 0;
        }
        return itemTable[itemIndex][1];
    }

    public final static int getMpBonus(int itemIndex) {
        if (itemIndex < 0) {
            return 0;
        }
        return itemTable[itemIndex][2];
    }

    private static int getHpRegen(int itemIndex) {
        if (itemIndex < 0) {
            return 0;
        }
        return itemTable[itemIndex][18];
    }

    private static int getMpRegen(int itemIndex) {
        if (itemIndex < 0) {
            return 0;
        }
        return itemTable[itemIndex][19];
    }

    public final static int getAttack(int itemIndex) {
        if (itemIndex < 0) {
            return 0;
        }
        return itemTable[itemIndex][3];
    }

    public final static int getDefense(int itemIndex) {
        if (itemIndex < 0) {
            return 0;
        }
        return itemTable[itemIndex][4];
    }

    public final static int getCritBonus(int itemIndex) {
        if (itemIndex < 0) {
            return 0;
        }
        return itemTable[itemIndex][5];
    }

    public final static int getLuck(int itemIndex) {
        if (itemIndex < 0) {
            return 0;
        }
        return itemTable[itemIndex][6];
    }

    public final static int getEffectId(int itemIndex) {
        if (itemIndex < 0) {
            return -1;
        }
        return itemTable[itemIndex][8];
    }

    /**
     * The value is used as a color index into getColorCodes. It must therefore be -1 or a valid
     * position there, or getColor and buildDescription will throw.
     */
    private static int getGroup(int itemIndex) {
        if (itemIndex < 0) {
            return -1;
        }
        return itemTable[itemIndex][9];
    }

    /**
     * A negative index returns -1, which isSellable and the price checks in buildDescription treat
     * as not priced.
     */
    public final static int getPrice(int itemIndex) {
        if (itemIndex < 0) {
            return -1;
        }
        return itemTable[itemIndex][10];
    }

    public final static int getCategory(int itemIndex) {
        if (itemIndex < 0) {
            return -1;
        }
        return itemTable[itemIndex][15];
    }

    /**
     * Slot and category are separate columns: 14 feeds the slot label in buildDescription, while
     * 15 is only exposed through getCategory and getAllAttributes.
     */
    public final static int getSlot(int itemIndex) {
        if (itemIndex < 0) {
            return -1;
        }
        return itemTable[itemIndex][14];
    }

    public final static int getExtendTime(int itemIndex) {
        if (itemIndex < 0) {
            return -1;
        }
        return itemTable[itemIndex][16];
    }

    private static int getCooldown(int itemIndex) {
        if (itemIndex < 0) {
            return -1;
        }
        return itemTable[itemIndex][17];
    }

    /**
     * This returns a new three-element array from columns 11 to 13 on each call, so callers may
     * modify it. A negative index returns null instead of an array.
     */
    public final static int[] getUseLevels(int itemIndex) {
        if (itemIndex < 0) {
            return null;
        }
        return new int[]{itemTable[itemIndex][11], itemTable[itemIndex][12], itemTable[itemIndex][13]};
    }

    /**
     * An item counts as sellable only when its price is above zero. The price is also written to
     * standard output on every call.
     */
    public final static boolean isSellable(int itemIndex) {
        System.out.println(new StringBuffer().append(getPrice(itemIndex)).toString());
        if (getPrice(itemIndex) <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The sell price is half the table price, rounded down. A negative index returns -1.
     */
    public final static int getSellPrice(int itemIndex) {
        if (itemIndex < 0) {
            return -1;
        }
        return (itemTable[itemIndex][10] / 2);
    }

    /**
     * The scaled price is the table price times enchantLevel divided by 10, rounded down. For
     * example, 3000 at level 3 gives 900, and 800 at level 10 gives the full 800. A level of 0
     * gives 0.
     */
    public final static int getScaledPrice(int itemIndex, int enchantLevel) {
        if (itemIndex < 0) {
            return -1;
        }
        return (itemTable[itemIndex][10] * enchantLevel) / 10;
    }

    /**
     * The product is an int and is not checked. At the highest table price of 6800, an amount
     * above 315806 exceeds Integer.MAX_VALUE and wraps around.
     */
    public final static int getTotalPrice(int itemIndex, int amount) {
        if (itemIndex < 0) {
            return -1;
        }
        return (itemTable[itemIndex][10] * amount);
    }
}
