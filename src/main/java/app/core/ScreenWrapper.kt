/*
 * Empty class that is both a NextActionResult and a ScreenMarker.
 */
package app.core

class ScreenWrapper() : NextActionResult(), ScreenMarker {
}
