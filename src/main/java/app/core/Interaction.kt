/*
 * Declares an empty marker interface that has no members.
 */
package app.core

public interface Interaction
