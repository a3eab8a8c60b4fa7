/*
 * Declares callbacks whose default implementations all return zero velocity or offset, so an
 * implementer overrides only the ones it needs.
 */
package app.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Velocity

internal interface ByteStreamDelegate {
    suspend fun skip(consumed: Long, available: Long): Velocity = Velocity.Zero

    suspend fun read(available: Long): Velocity = Velocity.Zero

    fun getMaxSkipSize(consumed: Long, available: Long, source: Int): Offset = Offset.Zero

    fun getMaxReadSize(available: Long, source: Int): Offset = Offset.Zero
}
