/*
 * Passes the imported uris to ImageImporter.saveImages, together with the activity.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import android.net.Uri
import app.core.ImageImporter

internal suspend fun saveImportedImages(
    activity: CreateFeedActivity,
    importUris: List<Uri>
) {
    ImageImporter.saveImages(activity, importUris)
}
