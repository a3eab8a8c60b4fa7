package com.beltelix.app.wedevotebible.groups.feeds.create

import android.net.Uri
import app.core.ImageImporter

/**
 * Imports the picked images, adding each imported uri to [imageUris].
 */
internal suspend fun importImages(
    activity: CreateFeedActivity,
    rawUris: List<Uri>,
    imageUris: MutableList<Uri>
): List<Uri> =
    ImageImporter.importImages(activity, rawUris) { uri ->
        addUri(imageUris, uri)
    }
