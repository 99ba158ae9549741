/*
 * Defines a fixed table of levels, each a rank paired with a flag, where the flag decides how a
 * level compares and steps. VALUES is indexed by rank except for LEVEL_10_ALT at index 11. next
 * moves only unflagged levels and previous moves only flagged ones.
 */
package states;

public class Level {
    public static final Level LEVEL_0 = new Level(0, false);
    public static final Level LEVEL_1 = new Level(1, true);
    public static final Level LEVEL_2 = new Level(2, false);
    public static final Level LEVEL_3 = new Level(3, true);
    public static final Level LEVEL_4 = new Level(4, false);
    public static final Level LEVEL_5 = new Level(5, true);
    public static final Level LEVEL_6 = new Level(6, false);
    public static final Level LEVEL_7 = new Level(7, true);
    public static final Level LEVEL_8 = new Level(8, false);
    public static final Level LEVEL_9 = new Level(9, true);
    public static final Level LEVEL_10 = new Level(10, false);
    public static final Level LEVEL_10_ALT = new Level(10, true);
    /**
     * Index equals rank for entries 0 to 10, so LEVEL_10.next() reaches LEVEL_10_ALT at index 11.
     */
    public static final Level[] VALUES = new Level[] {Level.LEVEL_0, Level.LEVEL_1, Level.LEVEL_2, Level.LEVEL_3, Level.LEVEL_4, Level.LEVEL_5, Level.LEVEL_6, Level.LEVEL_7,
                                                      Level.LEVEL_8, Level.LEVEL_9, Level.LEVEL_10, Level.LEVEL_10_ALT};
    public final int rank;
    public final boolean flagged;

    public Level(int rank, boolean flagged) {
        this.rank = rank;
        this.flagged = flagged;
    }

    /**
     * Equal ranks count as preceding only when this level is unflagged or is the LEVEL_9 instance,
     * e.g. LEVEL_10 precedes LEVEL_10_ALT but not the reverse.
     */
    public boolean precedes(Level other) {
        int thisRank = this.rank;
        int otherRank = other.rank;
        return thisRank < otherRank ||
               (!flagged || LEVEL_9 == this) && thisRank == otherRank;
    }

    /**
     * LEVEL_3 stays put while LEVEL_4 moves to LEVEL_5; a constructed unflagged level whose rank +
     * 1 falls outside VALUES throws ArrayIndexOutOfBoundsException.
     */
    public Level next() {
        return !flagged ? VALUES[rank + 1] : this;
    }

    /**
     * A flagged level drops to the entry below if that is unflagged, otherwise to LEVEL_0: LEVEL_1
     * goes to LEVEL_0, and LEVEL_10_ALT also goes to LEVEL_0 because LEVEL_9 is flagged.
     */
    public Level previous() {
        Level current = this;
        if (flagged) {
            Level prior = VALUES[rank - 1];
            if (!prior.flagged)
                return prior;
            current = LEVEL_0;
        }
        return current;
    }
}
