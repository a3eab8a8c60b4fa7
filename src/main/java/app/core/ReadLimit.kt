/*
 * Passes Long.MAX_VALUE to readAtMost, so no caller-chosen cap applies.
 */
package app.core

public fun ByteSource.readLimit(): Long = readAtMost(Long.MAX_VALUE)
