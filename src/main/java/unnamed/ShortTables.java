package unnamed;

/**
 * Holds fixed tables of short rows keyed by a small set of int indexes. Every row in every table
 * has exactly eight entries. The last entry is 0 in every row shown, and the seventh is 1, 2 or 3.
 * Code that reads a row by position depends on that width, so a new row must also have eight
 * entries.
 */
public final class ShortTables {
    /**
     * This field is public, static and mutable, and nothing in this file assigns it. If it is
     * filled from selectTable, all readers share that one array, so a change made through it is
     * seen everywhere.
     */
    public static short[][] cache;

    // Builds the table of eight-value rows for the given index, or null when there is none.
    private static short[][] selectTable(int index) {
        // Only the indexes listed here have a table. These are 1 to 18, 21 to 23, 25 to 33, 99 and
        // 100. Indexes 19, 20 and 24 fall through to the null return, like any other unlisted
        // value, including 0 and negatives. The cases are not in numeric order: 30 sits between 18
        // and 21. That has no effect on lookup, but watch for it before adding a case, because a
        // duplicate case label will not compile.
        switch(index) {
            // Each case builds a new array on every call, so a caller can change the rows it gets
            // without affecting later calls. The cost is one allocation for each row on every
            // call.
            case 1:
                // The casts are not needed for constants that fit in a short, which covers -32768
                // to 32767. A literal outside that range would not compile without the cast. With
                // the cast it would silently wrap, for example 40000 would become -25536.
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
            // Rows can repeat within one table. In this table the row that starts with 6 and 31
            // appears twice, differing only in the seventh entry, 1 then 2. Order matters, so do
            // not merge or sort rows.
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
            // This is the longest table, with 27 rows. Its last row has non-zero values in the
            // second to fourth entries, 103, 63 and 322, unlike the rows around it.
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
            // Entries can be negative, as with the -50 in the fifth entry of several rows here.
            // Readers must not treat the values as unsigned.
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
            // A table can be as short as three rows. Callers should check the length rather than
            // assume a minimum.
            case 8:
                return new short[][] {
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 20, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 73, (short) 11, (short) 1, 0, 0, 0, (short) 1, 0},
                };
            // This table has the value 2000 in a second entry, which still fits within the short
            // range.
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
            // Here the seventh entry is 2 in a row that also has non-zero third and fourth
            // entries. The seventh entry varies independently of the others.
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
            case 11:
                return new short[][] {
                    new short[] {(short) 12, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 44, (short) 10, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 61, (short) 4, (short) 20, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 12, (short) 1, 0, 0, 0, 0, (short) 1, 0},
                };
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
            // Negative values also occur in the third entry. The row here that starts with 17 and
            // 45 holds -1 there.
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
            // Case 30 is written out of numeric order, between 18 and 21. A switch matches by
            // value, so the lookup result is the same wherever it is placed.
            case 30:
                return new short[][] {
                    new short[] {(short) 5, (short) 110, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 49, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 38, 0, 0, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 55, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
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
            // No case exists for 24, so selectTable(24) returns null even though 23 and 25 both
            // have tables.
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
            case 26:
                return new short[][] {
                    new short[] {(short) 67, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 32, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 31, (short) 11, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 80, (short) 8, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, (short) 11, 0, (short) 1, (short) 1, (short) 1, 0},
                };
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
            // Several short tables, such as 28, 29 and 100, end with a row that starts with 81 and
            // has zeros in the second to sixth entries. Most of the longer tables end the same
            // way, but 26, 32 and 99 do not. No caller can rely on that row as an end marker for
            // every table.
            case 28:
                return new short[][] {
                    new short[] {(short) 35, 0, (short) 5, (short) 1, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            case 29:
                return new short[][] {
                    new short[] {(short) 30, (short) 48, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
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
            case 32:
                return new short[][] {
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 51, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 6, 0, (short) 1, 0, 0, 0, (short) 2, 0},
                    new short[] {(short) 80, (short) 14, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 79, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            case 33:
                return new short[][] {
                    new short[] {(short) 6, 0, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 30, (short) 52, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 35, 0, 0, (short) 1, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
            // This is the only table with a single row. Code that expects at least two rows would
            // fail for index 99.
            case 99:
                return new short[][] {
                    new short[] {(short) 30, (short) 17, 0, 0, 0, 0, (short) 1, 0},
                };
            case 100:
                return new short[][] {
                    new short[] {(short) 30, (short) 41, 0, 0, 0, 0, (short) 1, 0},
                    new short[] {(short) 81, 0, 0, 0, 0, 0, (short) 1, 0},
                };
        }

        // This is reached for every index without a case. Callers must handle null, because an
        // empty array is never returned.
        return null;
    }
}
