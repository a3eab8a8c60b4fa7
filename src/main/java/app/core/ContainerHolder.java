/*
 * An empty outer class whose only member is an empty static nested class.
 */
package app.core;

public class ContainerHolder {
    public static class NestedHolder {}
}
