/*
 * Merges the ViewRequestHandler and CoroutineScope contracts into one interface with no members of
 * its own.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

internal interface ViewCoroutineScope : ViewRequestHandler, CoroutineScope
