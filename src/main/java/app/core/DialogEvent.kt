/*
 * Closed set of dialog events: closing the dialog, or an error or success being shown.
 */
package app.core

sealed interface DialogEvent {
    data object Close : DialogEvent
    data object ErrorShown : DialogEvent
    data object SuccessShown : DialogEvent
}
