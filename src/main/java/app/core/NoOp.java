package app.core;

/**
 * Its only member is a static method that does nothing.
 */
public final class NoOp {

    /**
     * Do nothing with no parameters
     */
    public static void doNothing() {
    }

}
