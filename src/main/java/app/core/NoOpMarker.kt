/*
 * Empty class with no state or members; instances carry only identity.
 */
package app.core

class NoOpMarker
