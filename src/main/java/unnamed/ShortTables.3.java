package unnamed;

public final class ShortTables {	
	public static short[][] cache;	
	/**
	 * Builds all 30 rows on the first call and keeps them until clear(); later calls return the
	 * same arrays, so a caller writing into a returned row changes it for every later caller. An
	 * index outside 0..29 throws ArrayIndexOutOfBoundsException.
	 */
	public static short[] getRow(int index) {
		// The check and the build are not synchronized, so two threads may each build a table;
		// both are identical and the last assignment wins.
		if (cache == null) {
			// Slots not assigned below stay 0, since Java zero-fills new arrays.
			final short[][] rows = new short[30][];

			{
				// This row is six 11-short records laid end to end: each starts with 11, 44 and a
				// value in slot 2, and ends with 1, 100 at offsets 9 and 10. Offsets 1 and 4 of
				// each record are left at 0.
				short[] row = new short[66];
				row[0] = 11;
				row[2] = 44;
				row[3] = 101;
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
				// Rows 1 to 29 share one 11-short layout: 6 at offset 0, 44 at 2, 99 at 10, with
				// offsets 1, 4 and 9 left at 0.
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
				// Offset 3 is left at 0 in this row and in rows 8, 13, 18, 23, 25 and 29, unlike
				// their neighbours.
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

			// Publish only after every row is filled, so a reader on this thread never sees a
			// partly built table.
			cache = rows;
		}
		return cache[index];
	}
	/**
	 * Dropping the reference makes the next getRow call rebuild every row; arrays already handed
	 * out are not affected.
	 */
	public static void clear() {
		cache = null;
	}
	/**
	 * Returns a two-element {first, second} pair; the caller sees no row lookup here, only the
	 * pair. Any worldNumber up to 100, including zero and negatives, yields {1, 0}. Above 100,
	 * worldNumber 203 gives group 203/100 - 1 = 1 and entry 203 % 100 - 1 = 2, so {103, 7}.
	 */
	public static int[] getStageRewards(int worldNumber) {
		if (worldNumber <= 100) {
			return new int[]{1, 0};
		}
		// Groups hold four, five or two entries, so a remainder past a group's size (for example
		// 206, or 603) throws ArrayIndexOutOfBoundsException. A remainder of zero (for example
		// 200) gives entry -1 and throws too, as does any hundreds digit above 7.
		var mysteriousStages = new int[][][]{
			{{101,1}, {102, 2}, {103, 3}, {101, 4}},
			{{101,5}, {102, 6}, {103, 7}, {104, 8}},
			{{201,9}, {202, 10}, {203, 11}, {202, 12}, {201, 13}},
			{{201,14}, {202, 15}, {203, 16}, {202, 17}, {201, 18}},
			{{301,19}, {302, 20}, {303, 21}, {302, 22}, {303, 23}},
			{{204,24}, {204, 25}},
			{{203,26}, {202, 27}, {303, 28}, {103, 29}},
		};
		// hundreds digit picks the group, the remainder the entry within it
		return mysteriousStages[worldNumber/100 - 1][worldNumber % 100 - 1];
	}
}
