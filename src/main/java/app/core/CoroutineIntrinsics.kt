/*
 * Exposes the COROUTINE_SUSPENDED marker that suspend functions return when they suspend.
 */
package app.core

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

fun getCoroutineSuspended(): Any =
    COROUTINE_SUSPENDED
