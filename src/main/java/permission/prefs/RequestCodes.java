/*
 * Holds two integer request-code constants, 20000 and 20002.
 */
package permission.prefs;

public class RequestCodes {
    public static final int REQUEST_CODE_ONE = 20000;
    public static final int REQUEST_CODE_TWO = 20002;
}
