/*
 * A private marker interface with no members, visible only within this file.
 */
package app.core

private interface SyncMarker
