/*
 * Passes the imported uris to ImageImporter.saveImages, making the same call as
 * saveImportedImages.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import android.net.Uri
import app.core.ImageImporter

internal suspend fun saveImportedImagesChecked(
    activity: CreateFeedActivity,
    importUris: List<Uri>
) {
    ImageImporter.saveImages(activity, importUris)
}
