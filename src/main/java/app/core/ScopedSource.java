/*
 * Subtype of ContentSource that adds no members of its own.
 */
package app.core;

public interface ScopedSource extends ContentSource {
}
