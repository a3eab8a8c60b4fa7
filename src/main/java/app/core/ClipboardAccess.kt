/*
 * Declares clipboard access: the platform ClipboardManager, plus suspending reads and writes of
 * Compose clip entries.
 */
package app.core

import android.content.ClipboardManager
import androidx.compose.ui.platform.ClipEntry

interface ClipboardAccess {
  fun getClipboardManager(): ClipboardManager

  suspend fun getClipEntry(): ClipEntry?

  suspend fun setClipEntry(clipEntry: ClipEntry)
}
