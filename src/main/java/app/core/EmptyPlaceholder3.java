/*
 * Declares a final class with no fields, methods or explicit constructors.
 */
package app.core;

public final class EmptyPlaceholder3 {}
