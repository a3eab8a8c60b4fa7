/*
 * Builds an Android Uri from a string by constructing a UriParser with it.
 */
package app.core

import android.net.Uri

internal fun parseUri(uriString: String): Uri = UriParser(uriString)
