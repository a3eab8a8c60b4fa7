/*
 * Builds a VisualMediaRequest for the photo picker. By default it allows images and videos, the
 * picker's maximum item count and unordered selection, and it opens on the photos tab.
 */
package app.core

import androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia

fun buildRequest(
    mediaType: PickVisualMedia.VisualMediaType = PickVisualMedia.ImageAndVideo,
    maxItems: Int = PickMultipleVisualMedia.getMaxItems(),
    isOrderedSelection: Boolean = false,
    defaultTab: PickVisualMedia.DefaultTab = PickVisualMedia.DefaultTab.PhotosTab
): VisualMediaRequest = VisualMediaRequest.Builder()
    .setMediaType(mediaType)
    .setMaxItems(maxItems)
    .setOrderedSelection(isOrderedSelection)
    .setDefaultTab(defaultTab)
    .build()
