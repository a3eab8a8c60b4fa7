/*
 * Maps network picture and picture-category responses onto app model items, converting id, order
 * and status fields with toInt and copying the rest.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PictureCategoryItem
import com.beltelix.app.wedevotebible.model.PictureItem
import com.beltelix.app.wedevotebible.network.model.ResponsePicture
import com.beltelix.app.wedevotebible.network.model.ResponsePictureCategory

/**
 * categoryDescription is renamed to description; categoryId, displayOrder and status go through
 * toInt, and the other fields copy by name.
 */
fun ResponsePictureCategory.toPictureCategoryItem(): PictureCategoryItem {
    return PictureCategoryItem(
        categoryId = categoryId.toInt(),
        categoryName = categoryName,
        coverImage = coverImage,
        description = categoryDescription,
        displayOrder = displayOrder.toInt(),
        status = status.toInt(),
        publishId = publishId,
        publishTime = publishTime
    )
}

/**
 * imgId becomes id and imgPath becomes picUrl; the other fields carry over by name.
 */
fun ResponsePicture.toPictureItem(): PictureItem {
    // imageTitle is renamed to title, and categoryId, displayOrder and status are converted with
    // toInt.
    return PictureItem(
        id = imgId.toInt(),
        categoryId = categoryId.toInt(),
        title = imageTitle,
        author = author,
        picUrl = imgPath,
        displayOrder = displayOrder.toInt(),
        status = status.toInt(),
        publishId = publishId,
        publishTime = publishTime
    )
}
