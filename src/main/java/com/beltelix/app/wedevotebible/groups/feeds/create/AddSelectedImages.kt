/*
 * Passes picked image uris to the view model's addPhotos and returns its result.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import android.net.Uri

internal fun addSelectedImages(
    viewModel: CreateFeedViewModel,
    uris: List<Uri>
): List<Uri> =
    viewModel.addPhotos(uris)
