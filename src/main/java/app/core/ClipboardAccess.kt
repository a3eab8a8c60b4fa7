package app.core

import android.content.ClipboardManager

interface ClipboardAccess {
  /**
   * Clip entry reads and writes suspend, so call them from a coroutine.
   */
  fun getClipboardManager(): ClipboardManager

  suspend fun getClipEntry(): ClipEntry?

  suspend fun setClipEntry(clipEntry: ClipEntry)
}
