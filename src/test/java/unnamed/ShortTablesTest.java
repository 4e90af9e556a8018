/*
 * Pins the reward pair getStageRewards returns for the world-map id 100 and for stage ids 305 and
 * 704.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ShortTablesTest {
    @Test
    void stageRewardsMapWorldMapIdsToTheFirstMapAndOthersByHundredsAndRemainder() {
        assertArrayEquals(new int[] {1, 0}, ShortTables.getStageRewards(100));
        assertArrayEquals(new int[] {201, 13}, ShortTables.getStageRewards(305));
        assertArrayEquals(new int[] {103, 29}, ShortTables.getStageRewards(704));
    }
}
