package unnamed;

/**
 * Holds only static lookups: every built-in table is rebuilt as fresh arrays on each call, so a
 * caller may change the rows it gets back without affecting later calls.
 */
public final class ShortTables {
    /**
     * Public and mutable, and loadTable never reads or writes it, so neither a table from
     * selectTable nor a built-in one reaches it through this class.
     */
    public static short[][] cache;

    // Returns the table supplied by selectTable when there is one, else the built-in
    // table of eight-value rows for the id, or null for an unknown id.
    public static short[][] loadTable(int mapId) {
        short[][] result;
        // selectTable is asked first and wins outright: a non-null answer is returned as is, even
        // for an id that also has a built-in table, so the switch is reached only when it gives
        // null.
        if ((result = selectTable(mapId)) != null)
            return result;
        short[][] table;
        // Only the ids listed as cases have a built-in table; any other id falls to default and
        // the method returns null, so callers must handle a null result.
        switch (mapId) {
            case 19:
                (table = new short[2][])[0] = new short[]{38, 0, 0, 0, 0, 0, 2, 0};
                table[1] = new short[]{55, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 20:
                (table = new short[1][])[0] = new short[]{36, 0, 700, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 101:
                (table = new short[35][])[0] = new short[]{10, 0, 0, 0, 0, 0, 2, 0};
                table[1] = new short[]{19, 0, 0, 0, 0, 0, 1, 0};
                table[2] = new short[]{6, 1, 0, 1, 0, 0, 1, 0};
                table[3] = new short[]{6, 11, 0, 1, 0, 0, 1, 0};
                table[4] = new short[]{6, 21, 0, 1, 0, 0, 1, 0};
                table[5] = new short[]{21, 309, 346, 0, 0, 0, 1, 0};
                // Rows led by 41 in this table all carry -50 at index 4, and the same holds in the
                // tables for 104, 201 and 305.
                table[6] = new short[]{41, 1, 7, 0, -50, 0, 1, 0};
                table[7] = new short[]{5, 2, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{41, 11, 5, 0, -50, 0, 1, 0};
                table[9] = new short[]{5, 3, 0, 0, 0, 0, 1, 0};
                table[10] = new short[]{41, 21, 9, 0, -50, 0, 1, 0};
                table[11] = new short[]{5, 4, 0, 0, 0, 0, 1, 0};
                table[12] = new short[]{41, 1, 9, 0, -50, 0, 1, 0};
                table[13] = new short[]{5, 5, 0, 0, 0, 0, 1, 0};
                table[14] = new short[]{41, 1, 11, 0, -50, 0, 3, 0};
                table[15] = new short[]{41, 11, 11, 0, -50, 0, 1, 0};
                table[16] = new short[]{41, 21, 11, 0, -50, 0, 1, 0};
                table[17] = new short[]{10, 0, 1, 0, 0, 0, 2, 0};
                table[18] = new short[]{6, 0, 16, 1, 1, 0, 1, 0};
                table[19] = new short[]{28, 2, 2, 0, 0, 0, 1, 0};
                table[20] = new short[]{9, 1, 0, 0, 0, 0, 1, 0};
                table[21] = new short[]{6, 1, 20, 0, 0, 0, 1, 0};
                table[22] = new short[]{28, 5, 5, 0, 0, 0, 1, 0};
                table[23] = new short[]{7, 1, 390, 0, 0, 5, 1, 0};
                table[24] = new short[]{6, 11, 0, 0, 0, 0, 1, 0};
                table[25] = new short[]{6, 0, 0, 1, 0, 0, 1, 0};
                table[26] = new short[]{5, 6, 0, 0, 0, 0, 1, 0};
                table[27] = new short[]{6, 21, 18, 0, 0, 0, 1, 0};
                table[28] = new short[]{41, 21, 5, 0, -50, 0, 1, 0};
                table[29] = new short[]{5, 7, 0, 0, 0, 0, 1, 0};
                table[30] = new short[]{30, 3, 0, 0, 0, 0, 1, 0};
                table[31] = new short[]{6, 21, 0, 0, 0, 0, 1, 0};
                table[32] = new short[]{22, 0, 0, 0, 0, 0, 1, 0};
                table[33] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                table[34] = new short[]{36, 60, 450, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 102:
                (table = new short[8][])[0] = new short[]{-1, 0, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{38, 0, 0, 0, 0, 0, 2, 0};
                table[2] = new short[]{36, 20, 350, 0, 0, 0, 1, 0};
                table[3] = new short[]{10, 41, 0, 0, 0, 0, 3, 0};
                table[4] = new short[]{10, 51, 0, 0, 0, 0, 1, 0};
                table[5] = new short[]{10, 61, 0, 0, 0, 0, 1, 0};
                table[6] = new short[]{10, 71, 0, 0, 0, 0, 1, 0};
                table[7] = new short[]{30, 7, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 103:
                (table = new short[27][])[0] = new short[]{10, 0, 0, 0, 0, 0, 2, 0};
                table[1] = new short[]{10, 11, 0, 0, 0, 0, 1, 0};
                table[2] = new short[]{12, 0, 0, 0, 0, 0, 1, 0};
                table[3] = new short[]{61, 1, 15, 0, 0, 0, 1, 0};
                table[4] = new short[]{5, 13, 0, 0, 0, 0, 1, 0};
                table[5] = new short[]{30, 10, 0, 0, 0, 0, 1, 0};
                table[6] = new short[]{10, 0, 1, 0, 0, 0, 2, 0};
                table[7] = new short[]{6, 0, 0, 1, 0, 0, 1, 0};
                table[8] = new short[]{10, 11, 1, 0, 0, 0, 2, 0};
                table[9] = new short[]{6, 11, 0, 1, 0, 1, 1, 0};
                table[10] = new short[]{12, 1, 0, 0, 0, 0, 1, 0};
                table[11] = new short[]{5, 14, 0, 0, 0, 0, 1, 0};
                table[12] = new short[]{23, 11, 0, 0, 0, 0, 1, 0};
                table[13] = new short[]{5, 108, 0, 0, 0, 0, 1, 0};
                table[14] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[15] = new short[]{5, 109, 0, 0, 0, 0, 1, 0};
                table[16] = new short[]{31, 5, 0, 0, 0, 0, 2, 0};
                table[17] = new short[]{79, 1, 0, 0, 0, 0, 1, 0};
                table[18] = new short[]{82, 1, 0, 0, 0, 0, 1, 0};
                table[19] = new short[]{33, 0, 1, 0, 1, 0, 2, 0};
                table[20] = new short[]{32, 11, 6, 0, 0, 0, 1, 0};
                table[21] = new short[]{31, 12, 0, 0, 0, 0, 1, 0};
                table[22] = new short[]{82, 0, 0, 0, 0, 0, 1, 0};
                table[23] = new short[]{79, 0, 0, 0, 0, 0, 2, 0};
                table[24] = new short[]{6, 0, 12, 1, 1, 1, 1, 0};
                table[25] = new short[]{80, 9, 0, 0, 0, 0, 1, 0};
                table[26] = new short[]{36, 0, 700, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 104:
                (table = new short[44][])[0] = new short[]{10, 0, 0, 0, 0, 0, 2, 0};
                table[1] = new short[]{21, 505, 457, 0, 0, 0, 1, 0};
                table[2] = new short[]{6, 1, 0, 1, 0, 1, 1, 0};
                table[3] = new short[]{6, 11, 0, 1, 0, 1, 1, 0};
                table[4] = new short[]{6, 21, 0, 1, 0, 1, 1, 0};
                table[5] = new short[]{6, 31, 0, 1, 60, 1, 1, 0};
                table[6] = new short[]{41, 1, 8, 0, -50, 0, 1, 0};
                table[7] = new short[]{5, 15, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{5, 16, 0, 0, 0, 0, 1, 0};
                table[9] = new short[]{5, 17, 0, 0, 0, 0, 1, 0};
                table[10] = new short[]{5, 18, 0, 0, 0, 0, 1, 0};
                table[11] = new short[]{41, 1, 3, 0, -50, 0, 3, 0};
                table[12] = new short[]{41, 11, 3, 0, -50, 0, 1, 0};
                table[13] = new short[]{41, 21, 3, 0, -50, 0, 1, 0};
                table[14] = new short[]{5, 19, 0, 0, 0, 0, 1, 0};
                table[15] = new short[]{10, 31, 1, 0, 0, 0, 2, 0};
                table[16] = new short[]{23, 31, 0, 0, 0, 0, 1, 0};
                table[17] = new short[]{5, 20, 0, 0, 0, 0, 1, 0};
                table[18] = new short[]{6, 31, 3, 0, 61, 0, 1, 0};
                table[19] = new short[]{6, 31, 0, 0, 60, 0, 1, 0};
                table[20] = new short[]{9, 31, 1, 0, 0, 0, 1, 0};
                table[21] = new short[]{6, 31, 1, 0, 60, 0, 1, 0};
                table[22] = new short[]{7, 31, 790, 0, 0, 0, 1, 0};
                table[23] = new short[]{10, 31, 0, 0, 0, 0, 2, 0};
                table[24] = new short[]{10, 0, 1, 0, 0, 0, 2, 0};
                table[25] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[26] = new short[]{5, 21, 0, 0, 0, 0, 1, 0};
                table[27] = new short[]{21, 585, 457, 0, 0, 0, 1, 0};
                table[28] = new short[]{9, 1, 0, 0, 0, 0, 3, 0};
                table[29] = new short[]{9, 11, 0, 0, 0, 0, 1, 0};
                table[30] = new short[]{9, 21, 0, 0, 0, 0, 1, 0};
                table[31] = new short[]{41, 1, 6, 0, -50, 0, 3, 0};
                table[32] = new short[]{41, 11, 6, 0, -50, 0, 1, 0};
                table[33] = new short[]{41, 21, 6, 0, -50, 0, 1, 0};
                table[34] = new short[]{5, 22, 0, 0, 0, 0, 1, 0};
                table[35] = new short[]{23, 0, 0, 0, 0, 0, 2, 0};
                table[36] = new short[]{44, 15, 0, 0, 0, 0, 1, 0};
                table[37] = new short[]{5, 23, 0, 0, 0, 0, 1, 0};
                table[38] = new short[]{6, 0, 12, 0, 0, 0, 1, 0};
                table[39] = new short[]{6, 0, 0, 0, 0, 0, 1, 0};
                table[40] = new short[]{31, 7, 0, 0, 0, 0, 1, 0};
                table[41] = new short[]{79, 1, 0, 0, 0, 0, 1, 0};
                table[42] = new short[]{6, 0, 11, 0, 0, 0, 1, 0};
                table[43] = new short[]{80, 11, 1, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 201:
                (table = new short[24][])[0] = new short[]{10, 0, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{6, 1, 0, 1, 0, 0, 1, 0};
                table[2] = new short[]{6, 11, 0, 1, 0, 0, 1, 0};
                table[3] = new short[]{6, 21, 0, 1, 0, 0, 1, 0};
                table[4] = new short[]{21, 450, 434, 0, 0, 0, 1, 0};
                table[5] = new short[]{5, 36, 0, 0, 0, 0, 1, 0};
                table[6] = new short[]{41, 21, 11, 0, -50, 0, 1, 0};
                table[7] = new short[]{5, 37, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{9, 21, 0, 0, 0, 0, 1, 0};
                table[9] = new short[]{7, 21, 600, 0, 0, 0, 1, 0};
                table[10] = new short[]{10, 21, 0, 0, 0, 0, 2, 0};
                table[11] = new short[]{10, 0, 1, 0, 0, 0, 1, 0};
                table[12] = new short[]{23, 0, 0, 0, 0, 0, 2, 0};
                table[13] = new short[]{44, 15, 0, 0, 0, 0, 1, 0};
                table[14] = new short[]{5, 38, 0, 0, 0, 0, 1, 0};
                table[15] = new short[]{21, 420, 434, 0, 0, 0, 1, 0};
                table[16] = new short[]{9, 1, 0, 0, 0, 0, 2, 0};
                table[17] = new short[]{9, 11, 0, 0, 0, 0, 1, 0};
                table[18] = new short[]{5, 39, 0, 0, 0, 0, 1, 0};
                table[19] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[20] = new short[]{44, 15, 0, 0, 0, 0, 1, 0};
                table[21] = new short[]{5, 40, 0, 0, 0, 0, 1, 0};
                table[22] = new short[]{30, 16, 0, 0, 0, 0, 1, 0};
                table[23] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 204:
                (table = new short[39][])[0] = new short[]{6, 1, 0, 1, 0, 0, 3, 0};
                table[1] = new short[]{6, 11, 0, 1, 0, 0, 1, 0};
                table[2] = new short[]{6, 21, 0, 1, 0, 0, 1, 0};
                table[3] = new short[]{6, 0, 2, 1, 0, 0, 1, 0};
                table[4] = new short[]{7, 0, 170, 0, 0, 0, 1, 0};
                table[5] = new short[]{6, 0, 0, 1, 0, 0, 1, 0};
                table[6] = new short[]{21, 350, 346, 0, 0, 0, 1, 0};
                table[7] = new short[]{5, 41, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{5, 42, 0, 0, 0, 0, 1, 0};
                table[9] = new short[]{64, 1, 0, 0, 0, 0, 1, 0};
                table[10] = new short[]{28, 5, 5, 0, 0, 0, 1, 0};
                table[11] = new short[]{65, 1, 5, 1, 61, 1, 1, 0};
                // These rows share every value but the third, which falls by 10 each time from 390
                // down to 270 over twelve rows, with rows led by 6 placed between the 350 and 340
                // rows and between the 300 and 290 rows; keeping that run intact needs the rows to
                // stay in this order.
                table[12] = new short[]{15, 1, 390, 346, -1, 0, 1, 0};
                table[13] = new short[]{15, 1, 380, 346, -1, 0, 1, 0};
                table[14] = new short[]{15, 1, 370, 346, -1, 0, 1, 0};
                table[15] = new short[]{15, 1, 360, 346, -1, 0, 1, 0};
                table[16] = new short[]{15, 1, 350, 346, -1, 0, 1, 0};
                table[17] = new short[]{6, 21, 4, 1, 0, 0, 1, 0};
                table[18] = new short[]{15, 1, 340, 346, -1, 0, 1, 0};
                table[19] = new short[]{15, 1, 330, 346, -1, 0, 1, 0};
                table[20] = new short[]{15, 1, 320, 346, -1, 0, 1, 0};
                table[21] = new short[]{15, 1, 310, 346, -1, 0, 1, 0};
                table[22] = new short[]{15, 1, 300, 346, -1, 0, 1, 0};
                table[23] = new short[]{6, 11, 4, 1, 0, 0, 1, 0};
                table[24] = new short[]{15, 1, 290, 346, -1, 0, 1, 0};
                table[25] = new short[]{15, 1, 280, 346, -1, 0, 1, 0};
                table[26] = new short[]{15, 1, 270, 346, -1, 0, 1, 0};
                table[27] = new short[]{64, 0, 0, 0, 0, 0, 1, 0};
                table[28] = new short[]{6, 1, 0, 1, 60, 0, 1, 0};
                table[29] = new short[]{6, 11, 19, 1, 0, 0, 2, 0};
                table[30] = new short[]{6, 21, 19, 1, 0, 0, 1, 0};
                table[31] = new short[]{44, 10, 0, 0, 0, 0, 1, 0};
                table[32] = new short[]{10, 11, 0, 0, 0, 0, 1, 0};
                table[33] = new short[]{10, 21, 0, 0, 0, 0, 1, 0};
                table[34] = new short[]{22, 0, 0, 0, 0, 0, 1, 0};
                table[35] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[36] = new short[]{5, 43, 0, 0, 0, 0, 1, 0};
                table[37] = new short[]{30, 18, 0, 0, 0, 0, 1, 0};
                table[38] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 305:
                (table = new short[15][])[0] = new short[]{10, 0, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{21, 400, 332, 0, 0, 0, 1, 0};
                table[2] = new short[]{5, 59, 0, 0, 0, 0, 1, 0};
                table[3] = new short[]{10, 0, 1, 0, 0, 0, 1, 0};
                table[4] = new short[]{22, 0, 0, 0, 0, 0, 1, 0};
                table[5] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[6] = new short[]{41, 0, 11, 0, -50, 0, 1, 0};
                table[7] = new short[]{5, 60, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{23, 1, 0, 0, 0, 0, 1, 0};
                table[9] = new short[]{6, 1, 24, 1, 14, 0, 1, 0};
                table[10] = new short[]{5, 62, 0, 0, 0, 0, 1, 0};
                table[11] = new short[]{22, 0, 0, 0, 0, 0, 1, 0};
                table[12] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[13] = new short[]{6, 1, 0, 1, 14, 0, 1, 0};
                table[14] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 405:
                (table = new short[5][])[0] = new short[]{10, 11, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{23, 1, 0, 0, 0, 0, 1, 0};
                table[2] = new short[]{5, 66, 0, 0, 0, 0, 1, 0};
                table[3] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[4] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 505:
                (table = new short[36][])[0] = new short[]{9, 1, 1, 0, 0, 0, 1, 0};
                table[1] = new short[]{10, 1, 1, 0, 0, 0, 1, 0};
                table[2] = new short[]{6, 0, 0, 0, 0, 0, 1, 0};
                table[3] = new short[]{6, 1, 0, 0, 0, 0, 1, 0};
                table[4] = new short[]{6, 11, 0, 0, 0, 0, 1, 0};
                table[5] = new short[]{6, 21, 0, 0, 0, 0, 1, 0};
                table[6] = new short[]{21, 200, 425, 0, 0, 0, 1, 0};
                table[7] = new short[]{5, 77, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{5, 78, 0, 0, 0, 0, 1, 0};
                table[9] = new short[]{30, 26, 0, 0, 0, 0, 1, 0};
                table[10] = new short[]{5, 79, 0, 0, 0, 0, 1, 0};
                table[11] = new short[]{5, 80, 0, 0, 0, 0, 1, 0};
                table[12] = new short[]{5, 81, 0, 0, 0, 0, 1, 0};
                table[13] = new short[]{5, 82, 0, 0, 0, 0, 1, 0};
                table[14] = new short[]{5, 83, 0, 0, 0, 0, 1, 0};
                table[15] = new short[]{5, 84, 0, 0, 0, 0, 1, 0};
                table[16] = new short[]{5, 85, 0, 0, 0, 0, 1, 0};
                table[17] = new short[]{5, 86, 0, 0, 0, 0, 1, 0};
                table[18] = new short[]{28, 3, 5, 0, 0, 0, 1, 0};
                table[19] = new short[]{30, 27, 0, 0, 0, 0, 1, 0};
                table[20] = new short[]{5, 87, 0, 0, 0, 0, 1, 0};
                table[21] = new short[]{5, 88, 0, 0, 0, 0, 1, 0};
                table[22] = new short[]{5, 89, 0, 0, 0, 0, 1, 0};
                table[23] = new short[]{5, 90, 0, 0, 0, 0, 1, 0};
                table[24] = new short[]{9, 11, 1, 0, 0, 0, 1, 0};
                table[25] = new short[]{6, 1, 1, 0, 0, 0, 2, 0};
                table[26] = new short[]{6, 11, 1, 0, 0, 0, 1, 0};
                table[27] = new short[]{7, 1, 450, 0, 0, 0, 2, 0};
                table[28] = new short[]{7, 11, 450, 0, 0, 0, 1, 0};
                table[29] = new short[]{10, 1, 0, 0, 0, 0, 1, 0};
                table[30] = new short[]{10, 11, 0, 0, 0, 0, 1, 0};
                table[31] = new short[]{5, 91, 0, 0, 0, 0, 1, 0};
                table[32] = new short[]{5, 92, 0, 0, 0, 0, 1, 0};
                table[33] = new short[]{22, 0, 0, 0, 0, 0, 1, 0};
                table[34] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                table[35] = new short[]{36, 0, 400, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 601:
                (table = new short[9][])[0] = new short[]{6, 0, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{7, 0, 150, 0, 0, 0, 1, 0};
                table[2] = new short[]{6, 0, 0, 0, 0, 0, 1, 0};
                table[3] = new short[]{5, 96, 0, 0, 0, 0, 1, 0};
                table[4] = new short[]{5, 97, 0, 0, 0, 0, 1, 0};
                table[5] = new short[]{5, 98, 0, 0, 0, 0, 1, 0};
                table[6] = new short[]{30, 29, 0, 0, 0, 0, 1, 0};
                // The -1 here sits at index 2, unlike the -1 values in the 204 table, which sit at
                // index 4.
                table[7] = new short[]{17, 40, -1, 0, 0, 0, 1, 0};
                table[8] = new short[]{77, 1, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 602:
                (table = new short[6][])[0] = new short[]{6, 0, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{5, 102, 0, 0, 0, 0, 1, 0};
                table[2] = new short[]{5, 103, 0, 0, 0, 0, 1, 0};
                table[3] = new short[]{30, 33, 0, 0, 0, 0, 1, 0};
                table[4] = new short[]{77, 1, 0, 0, 0, 0, 1, 0};
                table[5] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            case 701:
                (table = new short[2][])[0] = new short[]{30, 44, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            // An unknown id yields null rather than an empty table, so a caller cannot tell a
            // missing id from one with no rows by checking the length.
            default:
                result = null;
        }
        // This assignment only copies the result into a local that is not read afterwards, so it
        // has no effect on what is returned.
        table = result;
        return result;
    }
}
