package unnamed;

/**
 * One candidate in SkillManager's combo selection: the index of a row in its COMBOS table.
 */
final class Combo {
    /**
     * Row into SkillManager's COMBOS table; nothing here checks its range.
     */
    int index;

    Combo(int index) {
        this.index = index;
    }
}
