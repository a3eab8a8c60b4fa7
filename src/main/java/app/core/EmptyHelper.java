/*
 * A single static method that takes nothing, does nothing and returns nothing.
 */
package app.core;

public final class EmptyHelper {
    public static void doNothing() {
    }
}
