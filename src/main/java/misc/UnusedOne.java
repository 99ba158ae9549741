/*
 * Declares an empty final class with no fields or methods.
 */
package misc;

public final class UnusedOne {
}
