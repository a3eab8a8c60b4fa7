package app.core

import android.net.Uri

/**
 * Holds one read-only Uri and nothing else.
 */
class ShareTextEvent(val url: Uri)
