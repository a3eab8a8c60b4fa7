/*
 * Appends one uri to the caller's mutable list, changing it in place.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import android.net.Uri

internal fun addUri(
    imageUris: MutableList<Uri>,
    uri: Uri
) {
    imageUris += uri
}
