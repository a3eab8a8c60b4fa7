/*
 * Declares a public, non-final class with no members, usable as a base class.
 */
package app.core;

public class EmptyBase {}
