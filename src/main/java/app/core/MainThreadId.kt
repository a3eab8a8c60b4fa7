package app.core

import android.os.Looper

// Falls back to -1 when the main looper's thread cannot be read.
val mainThreadId: Long = try {
    // Read once at class load; the catch keeps initialisation from throwing where no main looper
    // is available.
    Looper.getMainLooper().thread.id
} catch (e: Exception) {
    -1L
}
