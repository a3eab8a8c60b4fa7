// Stands in for androidx.core's Uri extensions (androidx.core.net): String.toUri.
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
