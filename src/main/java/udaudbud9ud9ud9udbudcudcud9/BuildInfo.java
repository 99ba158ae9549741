package udaudbud9ud9ud9udbudcudcud9;

/**
 * Holds no state; the constructor does nothing.
 */
public final class BuildInfo {

    public BuildInfo() {

    }
}
