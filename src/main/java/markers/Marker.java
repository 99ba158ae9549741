/*
 * An empty final class that can be instantiated but holds no state.
 */
package markers;

public final class Marker {}
