package unnamed;

/**
 * The automatic-battle switch. SkillManager turns it off when a battle is reset and when the
 * level-40 unlock happens.
 */
public final class AutoBattle {
    static boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
