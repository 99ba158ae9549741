/*
 * Defines five fixed options, each with a code, an enabled flag and a legacy flag. OPTIONS lists
 * them in code order, so OPTIONS[i].code equals i.
 */
package states;

public class Option {
    public static final Option OPTION_0 = new Option(0, true, false);
    /**
     * This is the only legacy entry and is deprecated, yet it stays in OPTIONS at index 1.
     */
    @Deprecated
    public static final Option OPTION_1 = new Option(1, true, true);
    public static final Option OPTION_2 = new Option(2, false, false);
    public static final Option OPTION_3 = new Option(3, true, false);
    public static final Option OPTION_4 = new Option(4, true, false);
    public static final Option[] OPTIONS = new Option[] {Option.OPTION_0, Option.OPTION_1, Option.OPTION_2, Option.OPTION_3, Option.OPTION_4};
    public final int code;
    public final boolean enabled;
    public final boolean legacy;

    public Option(int code, boolean enabled, boolean legacy) {
        this.code = code;
        this.enabled = enabled;
        this.legacy = legacy;
    }
}
