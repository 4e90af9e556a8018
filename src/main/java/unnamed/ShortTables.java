/*
 * Holds integer lookup tables written out as short literals and hands them out on request.
 * loadTable maps an id to a table of eight-short rows: it asks selectTable first and then its own
 * switch. The two switches cover different ids, so each known id has exactly one source, and an id
 * neither knows yields null. Those tables are built afresh on every call, whereas getRow builds
 * its thirty rows once into the public cache field and returns the same arrays until clear() drops
 * them. getStageRewards uses the hundreds digit and the remainder of a number above 100 to pick a
 * fixed two-int pair, whose second value falls in the 0..29 range getRow indexes.
 */
package unnamed;

/**
 * Declared final, so it cannot be subclassed; every member is static, so callers use it without
 * creating an instance.
 */
public final class ShortTables {
    /**
     * Holds the thirty rows built by getRow; it is null until the first getRow call and null again
     * after clear(). Because the field is public and not final, outside code can replace it or set
     * it to null. getRow rebuilds only when it finds null, so an array stored here from outside is
     * indexed as it is. The rows getRow returns are these same arrays, not copies, so a write
     * through one changes what every later caller reads.
     */
    public static short[][] cache;

    // Builds the table of eight-value rows for the given index, or null when there is none.
    private static short[][] selectTable(int index) {
        // Each case allocates the outer array and every row with new on each call, so a caller
        // gets arrays it may change without affecting later lookups of the same index, at the cost
        // of rebuilding all rows every time. Every row in both switches is eight shorts long and
        // ends with 0, and slot 6 holds 1, 2 or 3. Case labels need not be in numeric order (30
        // sits between 18 and 21), because the switch dispatches on the value.
        switch(index) {
            // Fifteen rows. Its first row has -1 as the leading value, the only negative leading
            // value in selectTable, and table 102 in loadTable opens with the identical row. Its
            // last row carries -1 in slot 2.
            case 1:
                // The comma after the last row is allowed in a Java array initializer and adds no
                // element, so the outer length equals the number of rows written.
                return new short[][] {
                    new short[] {(short) -1, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 22, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, 0, (short) 2, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 1, 0, (short) 19, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 61, 0, (short) 30, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 40, 0, (short) 26, (short) 1, 0, (short) 10, (short) 1, 0},
                    new short[] {(short) 5, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 10, (short) 1, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 2, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 47, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 17, (short) 4, (short) -1, 0, 0, 0, (short) 1, 0},
                };
            // Fifteen rows, four of them with 2 rather than 1 in slot 6. The 740 in slot 2 of the
            // fourth row is outside the byte range, one of several values that need the element
            // type to stay short. The last row, led by 6 with 13, 1 and 1 in slots 2, 4 and 5, has
            // the same shape as the closing row of table 26, which has 11 in place of 13.
            case 2:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 19, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 36, 0, (short) 740, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 10, (short) 31, (short) 1, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 6, (short) 31, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 8, 0, (short) 385, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 7, 0, (short) 621, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 8, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 5, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 31, (short) 6, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 80, (short) 10, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, (short) 31, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 6, 0, (short) 13, 0, (short) 1, (short) 1, (short) 1, 0},
                };
            // Nine rows; the third and the fifth have 2 in slot 6, and all the others have 1.
            case 3:
                return new short[][] {
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 9, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 17, (short) 6, (short) 1, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 23, (short) 41, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 6, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 24, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Twenty-seven rows. Five consecutive rows are led by 10, hold 1 in slot 2 and step
            // slot 1 by ten from 41 to 81; the first of these has 3 in slot 6. Table 102 repeats
            // the first four of them with 0 in slot 2. Slot 2 reaches 750 in the third row, and
            // the last row fills slots 1 through 3 with 103, 63 and 322.
            case 4:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 36, 0, (short) 750, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 10, (short) 41, (short) 1, 0, 0, 0, (short) 3, 0},
                    new short[] {(short) 10, (short) 51, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 10, (short) 61, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 10, (short) 71, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 10, (short) 81, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 8, 0, (short) 304, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 7, 0, (short) 440, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 10, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, (short) 41, (short) 18, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 8, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 25, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, 0, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 34, 0, (short) 4, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 44, (short) 10, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 25, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 9, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 12, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 2, (short) 103, (short) 63, (short) 322, 0, 0, (short) 1, 0},
                };
            // Nine rows. Its first row equals table 8's last row and table 14's sixth row. The
            // last five rows are led by 71, hold 1 in slot 2 and count slot 1 from 0 to 4, the
            // same run that table 27 carries after its first row.
            case 5:
                return new short[][] {
                    new short[] {(short) 73, (short) 11, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 24, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 53, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, 0, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, (short) 1, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, (short) 2, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, (short) 3, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, (short) 4, (short) 1, 0, 0, 0, (short) 1, 0},
                };
            // Twenty-seven rows. The second and fifth rows hold the same values; each is its own
            // array, so writing to one leaves the other unchanged. Rows led by 5 take slot-1
            // values 25 to 35 in order, with other rows in between. The eighteenth row's 500 in
            // slot 1 is outside the byte range.
            case 6:
                return new short[][] {
                    new short[] {(short) 5, (short) 25, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 41, 0, (short) 10, 0, (short) -50, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 26, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 27, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 41, 0, (short) 10, 0, (short) -50, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 28, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 29, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 30, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 31, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 20, (short) 12, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 32, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 33, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 34, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 35, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 13, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 39, (short) 500, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 14, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 53, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 15, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, (short) 1, (short) 2, 0, 0, (short) 1, 0},
                    new short[] {(short) 73, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 44, (short) 10, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 61, (short) 2, (short) 20, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                };
            // Fifteen rows. The fourth row carries 60 in slot 4 and 1 in slot 5. Two rows led by
            // 41 carry -50 in slot 4, with 11 and 6 in slot 2, and rows led by 5 count slot 1 from
            // 44 to 47.
            case 7:
                return new short[][] {
                    new short[] {(short) 64, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 76, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, (short) 1, (short) 11, 0, (short) 60, (short) 1, (short) 1, 0},
                    new short[] {(short) 51, 0, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 44, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 41, 0, (short) 11, 0, (short) -50, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 45, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 19, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 41, (short) 1, (short) 6, 0, (short) -50, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 46, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 47, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, (short) 1, (short) 1, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Three rows; the last is identical to the first row of table 5 and the sixth row of
            // table 14.
            case 8:
                return new short[][] {
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 20, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 73, (short) 11, (short) 1, 0, 0, 0, (short) 1, 0},
                };
            // Nineteen rows. Its rows led by 5 run slot 1 from 48 to 58; the one with 56 is the
            // ninth row and has 2 in slot 6, and a single row led by 28 sits between 56 and 57.
            // The fourteenth row holds 2000 in slot 1, as the matching row in table 15 does, a
            // value that only the short range can store.
            case 9:
                return new short[][] {
                    new short[] {(short) 5, (short) 48, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 49, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 50, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 51, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 52, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 53, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 54, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 55, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 56, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 28, (short) 3, (short) 3, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 57, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 58, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 21, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 39, (short) 2000, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 40, (short) 1, (short) 3, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 43, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 22, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, (short) 2, (short) 2, 0, 0, (short) 1, 0},
                    new short[] {(short) 73, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                };
            // Fifteen rows. The third and eighth rows differ only in slot 2 (0 versus 23). The
            // last two rows are both led by 35 but differ in slots 2, 3 and 6.
            case 10:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, (short) 1, (short) 1, 0},
                    new short[] {(short) 6, (short) 1, 0, (short) 1, (short) 14, (short) 1, (short) 1, 0},
                    new short[] {(short) 51, 0, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 63, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 64, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 65, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, (short) 1, (short) 23, (short) 1, (short) 14, (short) 1, (short) 1, 0},
                    new short[] {(short) 10, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 10, (short) 21, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, (short) 2, (short) 1, 0, 0, (short) 2, 0},
                    new short[] {(short) 35, 0, (short) 3, (short) 2, 0, 0, (short) 1, 0},
                };
            // Four rows in the same shape as runs found in tables 6 and 15: a row led by 12, one
            // led by 44 with 10, one led by 61 with 20 in slot 2, and one led by 12 with 1. Only
            // slot 1 of the row led by 61 differs among them: 4 here, 2 in table 6 and 5 in table
            // 15.
            case 11:
                return new short[][] {
                    new short[] {(short) 12, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 44, (short) 10, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 61, (short) 4, (short) 20, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                };
            // Eleven rows. Its first four rows match table 13's first four except for slot 1 of
            // the fourth row, which is 1 here and 11 there.
            case 12:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 76, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, (short) 1, (short) 1, 0},
                    new short[] {(short) 6, (short) 1, 0, (short) 1, (short) 14, (short) 1, (short) 1, 0},
                    new short[] {(short) 5, (short) 67, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 68, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 23, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 10, (short) 1, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 10, (short) 11, (short) 1, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 57, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Twelve rows. Its eighth row, led by 78, fills slots 1 to 3 with 11, 14 and 23.
            case 13:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 76, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, (short) 1, (short) 1, 0},
                    new short[] {(short) 6, (short) 11, 0, (short) 1, (short) 14, (short) 1, (short) 1, 0},
                    new short[] {(short) 51, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 69, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 70, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 78, (short) 11, (short) 14, (short) 23, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 22, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Seven rows. Its sixth row equals table 8's last row and table 5's first row, and the
            // second to fourth rows repeat the 12, 44, 12 pattern of table 11 without its row led
            // by 61.
            case 14:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 44, (short) 10, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 24, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 73, (short) 11, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, (short) 3, (short) 1, 0, 0, (short) 1, 0},
                };
            // Sixteen rows. Its rows led by 5 run slot 1 from 71 to 76 with other rows in between.
            // The fourth row is led by 41 with -50 in slot 4, and the ninth holds 2000 in slot 1,
            // like table 9.
            case 15:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 71, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 72, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 41, 0, (short) 3, 0, (short) -50, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 73, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 74, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 75, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 25, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 39, (short) 2000, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 76, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 44, (short) 10, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 61, (short) 5, (short) 20, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, (short) 4, (short) 2, 0, 0, (short) 1, 0},
                    new short[] {(short) 73, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                };
            // Twenty-two rows. Three rows share 11 and 21 in slots 1 and 2 but have different
            // leading values (62, 63 and 51). The ninth row is the only row led by 38 in the class
            // that has 1 in slot 6. Every other row led by 38, including this table's twentieth,
            // has 2.
            case 16:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 57, (short) 21, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, (short) 21, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 10, (short) 11, (short) 1, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 51, (short) 21, (short) 11, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, (short) 11, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 23, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 62, (short) 11, (short) 21, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 63, (short) 11, (short) 21, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 51, (short) 11, (short) 21, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 93, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 28, (short) 3, (short) 5, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 23, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 41, 0, (short) 9, 0, (short) -50, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 94, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 95, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 36, 0, (short) 700, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Twenty-two rows? No: thirteen rows. Two of them are led by 35, with slot 2 set to 4
            // and to 5, and the second has 2 rather than 1 in slot 3.
            case 17:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 1, (short) 1, (short) 7, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 20, (short) 28, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 75, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 42, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, (short) 4, (short) 1, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, (short) 5, (short) 2, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Eleven rows. The ninth row, led by 17, carries -1 in slot 2. The table ends with a
            // row led by 36 holding 700 followed by a row led by 81, the same closing pair as
            // tables 16 and 22.
            case 18:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 77, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 19, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 99, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 100, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 30, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 46, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 17, (short) 45, (short) -1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 36, 0, (short) 700, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Five rows. Here it sits between cases 18 and 21, but selectTable(30) still reaches
            // it.
            case 30:
                return new short[][] {
                    new short[] {(short) 5, (short) 110, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 49, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Nine rows. One is led by 40 with 1 and 1 in slots 1 and 2, and rows led by 5 hold
            // 104 and 105 in slot 1.
            case 21:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 104, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 34, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 40, (short) 1, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 105, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 35, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 14, (short) 28, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Seventeen rows. The eighth row is led by 21 and holds 580 and 320 in slots 1 and 2.
            // The fifteenth row is led by 17 with -1 in slot 2. Like tables 16 and 18, this table
            // ends with the row led by 36 holding 700 and then the row led by 81.
            case 22:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 77, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 58, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 8, 0, (short) 297, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 7, 0, (short) 483, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 21, (short) 580, (short) 320, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 106, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 23, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 36, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 31, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, (short) 11, 0, (short) 1, (short) 1, (short) 1, 0},
                    new short[] {(short) 80, (short) 8, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 17, (short) 39, (short) -1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 36, 0, (short) 700, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Eleven rows; the only rows led by 74, 70 or 72 in the class are here.
            case 23:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 44, (short) 10, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 74, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 107, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 37, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 70, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 72, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Thirteen rows. No case 24 exists here or in loadTable, so loadTable(24) returns
            // null. Ids 19 and 20 are missing from this switch as well, but loadTable handles
            // them.
            case 25:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 19, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 8, 0, (short) 260, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 7, 0, (short) 500, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 9, 0, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 5, (short) 101, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 31, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 31, (short) 8, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 80, (short) 7, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, (short) 9, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Six rows. The last row, led by 6 with 11, 1 and 1 in slots 2, 4 and 5, also appears
            // in table 22; with 13 in place of 11 it closes table 2.
            case 26:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 32, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 31, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 80, (short) 8, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, (short) 11, 0, (short) 1, (short) 1, (short) 1, 0},
                };
            // Seven rows. The first is the only row in the class led by 43, and the run of rows
            // led by 71 matches the end of table 5.
            case 27:
                return new short[][] {
                    new short[] {(short) 43, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, 0, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, (short) 1, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, (short) 2, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, (short) 3, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 71, (short) 4, (short) 1, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Two rows. Across the class, rows led by 35 carry a value from 0 to 5 in slot 2 and a
            // value of 1 or 2 in slot 3. Each of those twelve pairs occurs exactly once, and the
            // pair (5, 1) is the one found here.
            case 28:
                return new short[][] {
                    new short[] {(short) 35, 0, (short) 5, (short) 1, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Two rows. The second is the row led by 81 that also closes tables 27, 28, 30, 33 and
            // 100.
            case 29:
                return new short[][] {
                    new short[] {(short) 30, (short) 48, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Nine rows; slot 1 reaches 101 in its row led by 31.
            case 31:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 50, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 31, (short) 101, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 80, (short) 12, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, (short) 6, 0, (short) 1, (short) 1, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Five rows. The table ends with a row led by 79 instead of one led by 81, and its
            // third row, led by 6, has 2 in slot 6.
            case 32:
                return new short[][] {
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 51, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, (short) 1, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 80, (short) 14, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 79, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // Four rows. The row led by 35 carries the pair (0, 1) in slots 2 and 3.
            case 33:
                return new short[][] {
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 52, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, 0, (short) 1, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // A single row, so a caller that reads more than row 0 must check the length first.
            case 99:
                return new short[][] {
                    new short[] {(short) 30, (short) 17, 0, 0, 0, 0, (short) 1, 0},
                };
            // Two rows: one led by 30 with 41, then the row led by 81.
            case 100:
                return new short[][] {
                    new short[] {(short) 30, (short) 41, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
        }

        // Reached for any index without a case, including 0, negative numbers, 19, 20, 24, 34 to
        // 98, and every value above 100. loadTable takes this null as the signal to try its own
        // switch.
        return null;
    }


    // Returns the table supplied by selectTable when there is one, else the built-in
    // table of eight-value rows for the id, or null for an unknown id.
    public static short[][] loadTable(int mapId) {
        // Assigning inside the condition makes one call serve as both the test and the return
        // value. Because selectTable runs first, if an id were added to both switches,
        // selectTable's table would be returned and this method's case would never be reached.
        short[][] result;
        if ((result = selectTable(mapId)) != null)
            return result;
        // Each case stores its outer array here. The form (table = new short[n][])[0] = ...
        // allocates n null slots and fills slot 0 in one statement, and the following lines fill
        // the other slots by index. In every case below, n equals the number of rows assigned, so
        // no slot stays null. A new row therefore also needs a larger n; otherwise its index
        // throws ArrayIndexOutOfBoundsException.
        short[][] table;
        switch (mapId) {
            // Two rows: a row led by 38 with 2 in slot 6, then a row led by 55. Many selectTable
            // tables contain the same adjacent pair.
            case 19:
                (table = new short[2][])[0] = new short[]{38, 0, 0, 0, 0, 0, 2, 0};
                table[1] = new short[]{55, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            // One row, identical to the row led by 36 holding 700 that closes tables 16, 18 and
            // 22.
            case 20:
                (table = new short[1][])[0] = new short[]{36, 0, 700, 0, 0, 0, 1, 0};
                result = table;
                break;
            // Thirty-five rows. The table ends with a row led by 36 placed after the row led by
            // 81, an order that table 505 also uses.
            case 101:
                (table = new short[35][])[0] = new short[]{10, 0, 0, 0, 0, 0, 2, 0};
                table[1] = new short[]{19, 0, 0, 0, 0, 0, 1, 0};
                // Rows 2 to 4 differ only in slot 1, which steps 1, 11, 21. The same ten-step in
                // slot 1 recurs in rows 14 to 16 below and in tables 104, 201, 204 and 505.
                table[2] = new short[]{6, 1, 0, 1, 0, 0, 1, 0};
                table[3] = new short[]{6, 11, 0, 1, 0, 0, 1, 0};
                table[4] = new short[]{6, 21, 0, 1, 0, 0, 1, 0};
                // Slots 1 and 2 (309 and 346) are outside the byte range. Rows led by 21 also
                // occur in tables 22, 104, 201, 204, 305 and 505, each with its own pair of
                // values.
                table[5] = new short[]{21, 309, 346, 0, 0, 0, 1, 0};
                table[6] = new short[]{41, 1, 7, 0, -50, 0, 1, 0};
                table[7] = new short[]{5, 2, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{41, 11, 5, 0, -50, 0, 1, 0};
                table[9] = new short[]{5, 3, 0, 0, 0, 0, 1, 0};
                table[10] = new short[]{41, 21, 9, 0, -50, 0, 1, 0};
                table[11] = new short[]{5, 4, 0, 0, 0, 0, 1, 0};
                table[12] = new short[]{41, 1, 9, 0, -50, 0, 1, 0};
                table[13] = new short[]{5, 5, 0, 0, 0, 0, 1, 0};
                // Rows 14 to 16 share 11 in slot 2 and -50 in slot 4, and they step slot 1 through
                // 1, 11 and 21. Only the first of them has 3 in slot 6.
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
                // Here and in table 102, the row led by 36 has a non-zero slot 1 (60 here, 20
                // there); every other row led by 36 has 0.
                table[34] = new short[]{36, 60, 450, 0, 0, 0, 1, 0};
                result = table;
                break;
            // Eight rows. Its first row is identical to table 1's first row. Rows 3 to 6 repeat
            // the run in table 4 of rows led by 10 (slot 1 of 41, 51, 61 and 71, with 3 in slot 6
            // on the first), but with 0 in slot 2 where table 4 has 1, and without table 4's row
            // that has 81.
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
            // Twenty-seven rows. It is the only table with rows led by 82. It has no row led by 81
            // and ends with the row led by 36 holding 700.
            case 103:
                (table = new short[27][])[0] = new short[]{10, 0, 0, 0, 0, 0, 2, 0};
                table[1] = new short[]{10, 11, 0, 0, 0, 0, 1, 0};
                table[2] = new short[]{12, 0, 0, 0, 0, 0, 1, 0};
                // This table's row led by 61 has 15 in slot 2, whereas the rows led by 61 in
                // tables 6, 11 and 15 have 20.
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
            // Forty-four rows, the longest table in the class. Both switches together hold tables
            // of 1 to 44 rows.
            case 104:
                (table = new short[44][])[0] = new short[]{10, 0, 0, 0, 0, 0, 2, 0};
                // Slots 1 and 2 (505 and 457) are outside the byte range; row 27 repeats 457 with
                // 585 in slot 1.
                table[1] = new short[]{21, 505, 457, 0, 0, 0, 1, 0};
                table[2] = new short[]{6, 1, 0, 1, 0, 1, 1, 0};
                table[3] = new short[]{6, 11, 0, 1, 0, 1, 1, 0};
                table[4] = new short[]{6, 21, 0, 1, 0, 1, 1, 0};
                // Continues the 1, 11, 21 step of the three rows above with 31, and adds 60 in
                // slot 4.
                table[5] = new short[]{6, 31, 0, 1, 60, 1, 1, 0};
                table[6] = new short[]{41, 1, 8, 0, -50, 0, 1, 0};
                table[7] = new short[]{5, 15, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{5, 16, 0, 0, 0, 0, 1, 0};
                table[9] = new short[]{5, 17, 0, 0, 0, 0, 1, 0};
                table[10] = new short[]{5, 18, 0, 0, 0, 0, 1, 0};
                // Rows 11 to 13 and rows 31 to 33 are two triples led by 41 with -50 in slot 4,
                // stepping slot 1 through 1, 11 and 21. The first row of each triple has 3 in slot
                // 6. The triples differ only in slot 2: 3 here and 6 in the later one.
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
                // The 790 in slot 2 is the largest slot-2 value in the class.
                table[22] = new short[]{7, 31, 790, 0, 0, 0, 1, 0};
                table[23] = new short[]{10, 31, 0, 0, 0, 0, 2, 0};
                table[24] = new short[]{10, 0, 1, 0, 0, 0, 2, 0};
                table[25] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[26] = new short[]{5, 21, 0, 0, 0, 0, 1, 0};
                table[27] = new short[]{21, 585, 457, 0, 0, 0, 1, 0};
                // Rows 28 to 30 are led by 9, step slot 1 through 1, 11 and 21, and have 3 in slot
                // 6 on the first row, the same shape as the triple led by 41 that follows.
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
                // The last row of this table is the only row led by 80 with a non-zero slot 2. The
                // table has no row led by 81.
                table[43] = new short[]{80, 11, 1, 0, 0, 0, 1, 0};
                result = table;
                break;
            // Twenty-four rows. Its first row has 1 in slot 6, whereas tables 101, 103 and 104
            // open with a row led by 10 that has 2 there.
            case 201:
                (table = new short[24][])[0] = new short[]{10, 0, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{6, 1, 0, 1, 0, 0, 1, 0};
                table[2] = new short[]{6, 11, 0, 1, 0, 0, 1, 0};
                table[3] = new short[]{6, 21, 0, 1, 0, 0, 1, 0};
                // Rows 4 and 15 are both led by 21 and share 434 in slot 2; slot 1 is 450 in one
                // and 420 in the other, a difference of 30.
                table[4] = new short[]{21, 450, 434, 0, 0, 0, 1, 0};
                table[5] = new short[]{5, 36, 0, 0, 0, 0, 1, 0};
                table[6] = new short[]{41, 21, 11, 0, -50, 0, 1, 0};
                table[7] = new short[]{5, 37, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{9, 21, 0, 0, 0, 0, 1, 0};
                table[9] = new short[]{7, 21, 600, 0, 0, 0, 1, 0};
                table[10] = new short[]{10, 21, 0, 0, 0, 0, 2, 0};
                table[11] = new short[]{10, 0, 1, 0, 0, 0, 1, 0};
                table[12] = new short[]{23, 0, 0, 0, 0, 0, 2, 0};
                // Rows 13 and 20 are identical rows led by 44 with 15. Each is still a separate
                // array.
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
            // Thirty-nine rows. Thirteen rows led by 15 have 346 in slot 3 and -1 in slot 4, and
            // step slot 2 down by ten from 390 to 270. Rows led by 6 interrupt the run after 350
            // and after 300, so 390 is at row 12, 340 at row 18, and 270 at row 26.
            case 204:
                (table = new short[39][])[0] = new short[]{6, 1, 0, 1, 0, 0, 3, 0};
                table[1] = new short[]{6, 11, 0, 1, 0, 0, 1, 0};
                table[2] = new short[]{6, 21, 0, 1, 0, 0, 1, 0};
                table[3] = new short[]{6, 0, 2, 1, 0, 0, 1, 0};
                table[4] = new short[]{7, 0, 170, 0, 0, 0, 1, 0};
                table[5] = new short[]{6, 0, 0, 1, 0, 0, 1, 0};
                // Its 346 in slot 2 is the same value that the rows led by 15 below carry in slot
                // 3.
                table[6] = new short[]{21, 350, 346, 0, 0, 0, 1, 0};
                table[7] = new short[]{5, 41, 0, 0, 0, 0, 1, 0};
                table[8] = new short[]{5, 42, 0, 0, 0, 0, 1, 0};
                table[9] = new short[]{64, 1, 0, 0, 0, 0, 1, 0};
                table[10] = new short[]{28, 5, 5, 0, 0, 0, 1, 0};
                table[11] = new short[]{65, 1, 5, 1, 61, 1, 1, 0};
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
                // Rows 28 to 30 step slot 1 through 1, 11 and 21; only the first has 60 in slot 4,
                // and the other two share 19 in slot 2.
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
            // Fifteen rows. The rows led by 22 and 23 appear twice in the same order, at rows 4–5
            // and 11–12.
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
                // Differs from row 13 only in slot 2 (24 here, 0 there).
                table[9] = new short[]{6, 1, 24, 1, 14, 0, 1, 0};
                table[10] = new short[]{5, 62, 0, 0, 0, 0, 1, 0};
                table[11] = new short[]{22, 0, 0, 0, 0, 0, 1, 0};
                table[12] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[13] = new short[]{6, 1, 0, 1, 14, 0, 1, 0};
                table[14] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            // Five rows. Its two rows led by 23 differ only in slot 1 (1, then 0), with a row led
            // by 5 between them.
            case 405:
                (table = new short[5][])[0] = new short[]{10, 11, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{23, 1, 0, 0, 0, 0, 1, 0};
                table[2] = new short[]{5, 66, 0, 0, 0, 0, 1, 0};
                table[3] = new short[]{23, 0, 0, 0, 0, 0, 1, 0};
                table[4] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            // Thirty-six rows. Its rows led by 5 run slot 1 from 77 to 92 in order, with other
            // rows in between. Like table 101, it ends with the row led by 36 after the row led by
            // 81.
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
                // Rows 25–26 and rows 27–28 are pairs that step slot 1 from 1 to 11; the first row
                // of each pair has 2 in slot 6.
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
            // Nine rows. The row led by 17 carries -1 in slot 2, as in tables 1, 18 and 22. The
            // table ends with a row led by 77 holding 1 and has no row led by 81.
            case 601:
                (table = new short[9][])[0] = new short[]{6, 0, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{7, 0, 150, 0, 0, 0, 1, 0};
                table[2] = new short[]{6, 0, 0, 0, 0, 0, 1, 0};
                table[3] = new short[]{5, 96, 0, 0, 0, 0, 1, 0};
                table[4] = new short[]{5, 97, 0, 0, 0, 0, 1, 0};
                table[5] = new short[]{5, 98, 0, 0, 0, 0, 1, 0};
                table[6] = new short[]{30, 29, 0, 0, 0, 0, 1, 0};
                table[7] = new short[]{17, 40, -1, 0, 0, 0, 1, 0};
                table[8] = new short[]{77, 1, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            // Six rows. The row led by 77 with 1 that closes table 601 appears here just before
            // the row led by 81.
            case 602:
                (table = new short[6][])[0] = new short[]{6, 0, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{5, 102, 0, 0, 0, 0, 1, 0};
                table[2] = new short[]{5, 103, 0, 0, 0, 0, 1, 0};
                table[3] = new short[]{30, 33, 0, 0, 0, 0, 1, 0};
                table[4] = new short[]{77, 1, 0, 0, 0, 0, 1, 0};
                table[5] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            // Two rows: a row led by 30 with 44, then the row led by 81.
            case 701:
                (table = new short[2][])[0] = new short[]{30, 44, 0, 0, 0, 0, 1, 0};
                table[1] = new short[]{81, 0, 0, 0, 0, 0, 1, 0};
                result = table;
                break;
            // An id found in neither switch, such as 0, 24, 105 or 702, ends here with null.
            // Callers must test for null before reading rows.
            default:
                result = null;
        }
        table = result;
        return result;
    }

	/**
	 * Returns the row at the given index, building all thirty rows on the first call after class
	 * loading or after clear(). Later calls return the same array objects from cache, not copies.
	 * Valid indexes are 0 to 29. Any other index throws ArrayIndexOutOfBoundsException, but only
	 * after the table has been built, so even a failing first call leaves cache filled.
	 */
	public static short[] getRow(int index) {
		// This null test is the only guard. The rows are built once and stored in cache only at
		// the end of the block, so if any line inside threw, cache would stay null and the next
		// call would start over.
		if (cache == null) {
			// Thirty slots. The blocks below fill each slot from 0 through 29 exactly once, so no
			// row stays null.
			final short[][] rows = new short[30][];

			{
				// Row 0 alone has 66 entries: six runs of eleven. Each run has 11 at offset 0, 44
				// at offset 2, 1 at offset 9 and 100 at offset 10, so the value for run r at
				// offset o sits at index 11r + o. For example, run 3 at offset 7 is index 40,
				// which holds 23. Slots that are never assigned keep Java's default 0, as offsets
				// 1 and 4 do in every run.
				short[] row = new short[66];
				row[0] = 11;
				row[2] = 44;
				row[3] = 101;
				// The first run leaves offset 5 at 0, while runs 1 to 5 put 53 there. Its offset 6
				// holds 405, as run 1's does, while runs 2 to 5 hold 305.
				row[6] = 405;
				row[7] = 57;
				row[8] = 175;
				row[9] = 1;
				row[10] = 100;
				row[11] = 11;
				row[13] = 44;
				row[14] = 201;
				row[16] = 53;
				row[17] = 405;
				row[18] = 64;
				row[19] = 122;
				row[20] = 1;
				row[21] = 100;
				row[22] = 11;
				row[24] = 44;
				row[25] = 301;
				row[27] = 53;
				row[28] = 305;
				row[29] = 120;
				row[30] = 226;
				row[31] = 1;
				row[32] = 100;
				row[33] = 11;
				row[35] = 44;
				row[36] = 401;
				row[38] = 53;
				row[39] = 305;
				row[40] = 23;
				row[41] = 254;
				row[42] = 1;
				row[43] = 100;
				row[44] = 11;
				row[46] = 44;
				// Offset 3 of the runs holds 101, 201, 301, 401, 501 and then 701; no run holds
				// 601.
				row[47] = 501;
				row[49] = 53;
				row[50] = 305;
				row[51] = 98;
				row[52] = 82;
				row[53] = 1;
				row[54] = 100;
				row[55] = 11;
				row[57] = 44;
				row[58] = 701;
				row[60] = 53;
				row[61] = 305;
				row[62] = 115;
				row[63] = 30;
				row[64] = 1;
				row[65] = 100;
				rows[0] = row;
			}

			{
				// Rows 1 to 29 have eleven entries each, the width of one run of row 0. They all
				// share 6 at offset 0, 44 at offset 2 and 99 at offset 10, and they leave offsets
				// 1, 4 and 9 at 0. They differ only in offset 3 and offsets 5 to 8; row 1's
				// offsets 5 to 8 are 23, 322, 766 and 365.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 102;
				row[5] = 23;
				row[6] = 322;
				row[7] = 766;
				row[8] = 365;
				row[10] = 99;
				rows[1] = row;
			}

			{
				// Same as row 1 except for offset 3 (103 instead of 102) and offset 8 (265 instead
				// of 365).
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 103;
				row[5] = 23;
				row[6] = 322;
				row[7] = 766;
				row[8] = 265;
				row[10] = 99;
				rows[2] = row;
			}

			{
				// Offsets 5 and 6 (380 and 405) appear in no other row. Offsets 7 and 8 match row
				// 2.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 104;
				row[5] = 380;
				row[6] = 405;
				row[7] = 766;
				row[8] = 265;
				row[10] = 99;
				rows[3] = row;
			}

			{
				// This row sets no offset 3, so it stays 0. Rows 8, 13, 18, 23, 25 and 29 also
				// leave it unset. Offsets 5 and 6 (57 and 175) repeat offsets 7 and 8 of row 0's
				// first run.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[5] = 57;
				row[6] = 175;
				row[7] = 766;
				row[8] = 365;
				row[10] = 99;
				rows[4] = row;
			}

			{
				// Matches row 1 except for offset 3, which is 202 here.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 202;
				row[5] = 23;
				row[6] = 322;
				row[7] = 766;
				row[8] = 365;
				row[10] = 99;
				rows[5] = row;
			}

			{
				// Matches row 2 except for offset 3, which is 203 here.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 203;
				row[5] = 23;
				row[6] = 322;
				row[7] = 766;
				row[8] = 265;
				row[10] = 99;
				rows[6] = row;
			}

			{
				// Matches row 2 except for offset 3, which is 204 here.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 204;
				row[5] = 23;
				row[6] = 322;
				row[7] = 766;
				row[8] = 265;
				row[10] = 99;
				rows[7] = row;
			}

			{
				// Leaves offset 3 at 0. Offsets 5 and 6 (64 and 122) repeat offsets 7 and 8 of row
				// 0's second run.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[5] = 64;
				row[6] = 122;
				row[7] = 766;
				row[8] = 265;
				row[10] = 99;
				rows[8] = row;
			}

			{
				// Rows 9 to 12, 14 to 17 and 19 to 21 all carry 21, 301, 764 and 281 in offsets 5
				// to 8. They differ only in offset 3, which counts 302–305, 402–405 and 502–504.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 302;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[9] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 303;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[10] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 304;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[11] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 305;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[12] = row;
			}

			{
				// Leaves offset 3 at 0. Offsets 5 and 6 (120 and 226) repeat offsets 7 and 8 of
				// row 0's third run, and offsets 7 and 8 match rows 9 to 12.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[5] = 120;
				row[6] = 226;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[13] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 402;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[14] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 403;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[15] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 404;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[16] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 405;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[17] = row;
			}

			{
				// Identical to rows 9 to 12 except that offset 3 is left at 0.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[18] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 502;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[19] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 503;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[20] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 504;
				row[5] = 21;
				row[6] = 301;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[21] = row;
			}

			{
				// Offset 3 continues the 502–504 sequence with 505, but offsets 5 and 6 hold 115
				// and 262 instead of the 21 and 301 of rows 19 to 21.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 505;
				row[5] = 115;
				row[6] = 262;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[22] = row;
			}

			{
				// Leaves offset 3 at 0. Offsets 5 and 6 (115 and 30) repeat offsets 7 and 8 of row
				// 0's last run. Row 29 repeats these two values but has 766 and 265 at offsets 7
				// and 8 instead of 764 and 281.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[5] = 115;
				row[6] = 30;
				row[7] = 764;
				row[8] = 281;
				row[10] = 99;
				rows[23] = row;
			}

			{
				// Rows 24 and 25 are the only rows with 926 and 275 at offsets 7 and 8.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 602;
				row[5] = 92;
				row[6] = 295;
				row[7] = 926;
				row[8] = 275;
				row[10] = 99;
				rows[24] = row;
			}

			{
				// Leaves offset 3 at 0, with 156 and 224 at offsets 5 and 6.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[5] = 156;
				row[6] = 224;
				row[7] = 926;
				row[8] = 275;
				row[10] = 99;
				rows[25] = row;
			}

			{
				// Rows 26 to 28 match rows 2, 6 and 7 in offsets 5 to 8 (23, 322, 766 and 265).
				// Only offset 3 differs, holding 702 to 704.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 702;
				row[5] = 23;
				row[6] = 322;
				row[7] = 766;
				row[8] = 265;
				row[10] = 99;
				rows[26] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 703;
				row[5] = 23;
				row[6] = 322;
				row[7] = 766;
				row[8] = 265;
				row[10] = 99;
				rows[27] = row;
			}

			{
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[3] = 704;
				row[5] = 23;
				row[6] = 322;
				row[7] = 766;
				row[8] = 265;
				row[10] = 99;
				rows[28] = row;
			}

			{
				// Leaves offset 3 at 0. It matches row 23 at offsets 5 and 6 and rows 26 to 28 at
				// offsets 7 and 8.
				final short[] row = new short[11];
				row[0] = 6;
				row[2] = 44;
				row[5] = 115;
				row[6] = 30;
				row[7] = 766;
				row[8] = 265;
				row[10] = 99;
				rows[29] = row;
			}

			// Stored only after every row is filled, so a later getRow call in the same thread
			// never indexes a null row.
			cache = rows;
		}
		// Indexes whatever array cache holds at this point, which could also be one assigned from
		// outside through the public field. With the built table, index 0 yields the 66-entry row
		// and indexes 1 to 29 yield the 11-entry rows.
		return cache[index];
	}
	/**
	 * The per-stage block of 11-short actor records that ScriptRunner.loadStageData places in range
	 * F, right after the "b_script" block, for the stage group getStageRewards gives (0..29). No
	 * group has such a block in the game's tables, so the result is null for every group and the
	 * block stays empty.
	 */
	public static short[] getTable(int group) {
		// The argument is not read, so any int, including values outside 0..29, gets null without
		// an exception.
		return null;
	}
	/**
	 * Setting cache to null makes the next getRow rebuild every row from the literals, discarding
	 * any writes callers made through returned rows. Arrays callers already hold remain usable but
	 * are no longer the ones getRow hands out. selectTable and loadTable never touch cache, so
	 * they are not affected.
	 */
	public static void clear() {
		cache = null;
	}
	/**
	 * Maps a number to a two-int pair. For 100 and below, including zero and negative numbers, the
	 * answer is {1, 0}. Above 100, integer division splits the number: for 203, 203/100 - 1 = 1
	 * selects the second group and 203 % 100 - 1 = 2 selects its third pair, giving {103, 7}.
	 */
	public static int[] getStageRewards(int worldNumber) {
		// This test also covers 100 itself. Without it, 100 would reach the index expression as
		// group 0 with entry 100 % 100 - 1 = -1 and throw.
		if (worldNumber <= 100) {
			// A new array on each call, so callers may modify it. Its second value, 0, together
			// with the values 1 to 29 in the table below, keeps the second value in 0..29
			// whichever branch returns.
			return new int[]{1, 0};
		}
		// The nested array is rebuilt on every call, so each returned pair is a fresh array that
		// the caller owns. The groups hold 4, 4, 5, 5, 5, 2 and 4 pairs. Second values run from 1
		// to 29 in order, each appearing once. First values come from 101–104, 201–204 and
		// 301–303, and several of them repeat.
		var stageGroups = new int[][][]{
			{{101,1}, {102, 2}, {103, 3}, {101, 4}},
			{{101,5}, {102, 6}, {103, 7}, {104, 8}},
			{{201,9}, {202, 10}, {203, 11}, {202, 12}, {201, 13}},
			{{201,14}, {202, 15}, {203, 16}, {202, 17}, {201, 18}},
			{{301,19}, {302, 20}, {303, 21}, {302, 22}, {303, 23}},
			{{204,24}, {204, 25}},
			{{203,26}, {202, 27}, {303, 28}, {103, 29}},
		};
		// hundreds digit picks the group, the remainder the entry within it
		return stageGroups[worldNumber/100 - 1][worldNumber % 100 - 1];
	}
}
