/*
 * Contract for being told when a MigrationMarker composition is composed and later disposed.
 */
package app.core

internal interface CompositionObserver {
    fun onComposed(composition: MigrationMarker)
    fun onDisposed(composition: MigrationMarker)
}
