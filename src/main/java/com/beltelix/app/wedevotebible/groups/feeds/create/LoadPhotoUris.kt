/*
 * Reads the view model's current photo uris; a null value becomes an empty list.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import android.net.Uri

internal suspend fun loadPhotoUris(activity: CreateFeedActivity): List<Uri> =
    activity.viewModel.photoUris.value.orEmpty()
