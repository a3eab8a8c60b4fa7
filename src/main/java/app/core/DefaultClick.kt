/*
 * Provides a static composition local whose default click handler is a fresh no-op lambda.
 */
package app.core

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

object DefaultClick {

    val defaultOnClick: ProvidableCompositionLocal<() -> Unit> = staticCompositionLocalOf { createNoOp() }

    fun createNoOp(): () -> Unit {
        return { noOp() }
    }

    fun noOp() = Unit

}
