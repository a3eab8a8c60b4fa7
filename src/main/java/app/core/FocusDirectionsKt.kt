/*
 * isHorizontal is true only for Next and Previous.
 */
package app.core

internal val FocusDirection.isHorizontal: Boolean
    get() = this == FocusDirection.Next || this == FocusDirection.Previous
