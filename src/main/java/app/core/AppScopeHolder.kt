/*
 * Holds the IO dispatcher as one shared value, exposed as scope.
 */
package app.core

import kotlinx.coroutines.Dispatchers

object AppScopeHolder {
    val scope = Dispatchers.IO
}
