/*
 * Holds one shared handler in a mutable static field, null until assigned.
 */
package app.core;

public final class HandlerHolder {

    public static SharedHandler sharedHandler;
}
