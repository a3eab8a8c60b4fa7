/*
 * Declares a single source of Long ids, read through getId().
 */
package app.core

public interface IdSource {
    public fun getId(): Long
}
