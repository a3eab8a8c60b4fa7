/*
 * Converts network response models into local models for purchases, catalog resources, categories,
 * series, types and trials. The public to-functions hand off to private map-functions that copy
 * fields across, adding only renames and fixed values. toCatalogItem does more: it builds
 * attribute and file child lists tagged with the parent resourceId, derives the default and
 * auto-update flags from those attributes, and lets callers override sync keys and publicFlag.
 * selectFileId then chooses which of a catalog item's files to use.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PurchaseItem
import com.beltelix.app.wedevotebible.model.ResourceAttributeItem
import com.beltelix.app.wedevotebible.model.ResourceCatalogItem
import com.beltelix.app.wedevotebible.model.ResourceCategorySyncEntity
import com.beltelix.app.wedevotebible.model.ResourceFileItem
import com.beltelix.app.wedevotebible.model.ResourceSeriesSyncEntity
import com.beltelix.app.wedevotebible.model.ResourceTypeSyncEntity
import com.beltelix.app.wedevotebible.model.TrialItem
import com.beltelix.app.wedevotebible.network.model.ResponsePurchaseItem
import com.beltelix.app.wedevotebible.network.model.ResponseResourceCategory
import com.beltelix.app.wedevotebible.network.model.ResponseResourceDetail
import com.beltelix.app.wedevotebible.network.model.ResponseResourceSeries
import com.beltelix.app.wedevotebible.network.model.ResponseResourceType
import com.beltelix.app.wedevotebible.network.model.ResponseTrialItem

/**
 * Each of these public entry points delegates to a private map function below.
 */
fun toPurchaseItem(item: ResponsePurchaseItem): PurchaseItem = mapPurchaseItem(item)

fun toCategorySyncEntity(category: ResponseResourceCategory): ResourceCategorySyncEntity = mapCategory(category)

fun toSeriesSyncEntity(series: ResponseResourceSeries): ResourceSeriesSyncEntity = mapSeries(series)

fun toTypeSyncEntity(type: ResponseResourceType): ResourceTypeSyncEntity = mapType(type)

fun toTrialItem(item: ResponseTrialItem): TrialItem = mapTrial(item)

// Picks the file with the highest positive format version that this category still supports.
fun ResourceCatalogItem.selectFileId(): String {
    val supportedVersion = ResourceFileNames.currentFormatVersion(categoryId)
    // Example: with supported version 3 and files at versions 0, 2 and 4, only version 2 passes;
    // if no file passes the result is an empty string, and on a tie maxByOrNull keeps the first
    // file listed.
    return files.filter { supportedVersion >= it.fileFormatVersion && it.fileFormatVersion > 0 }
        .maxByOrNull { it.fileFormatVersion }?.fileId.orEmpty()
}

/**
 * purchasedUserSyncKeyRemap moves the server syncKey into userSyncKey and zeroes syncKey;
 * forceZeroSyncKeys only zeroes syncKey; a non-null forceEditions replaces the response's
 * publicFlag.
 */
fun toCatalogItem(
    detail: ResponseResourceDetail,
    purchasedUserSyncKeyRemap: Boolean = false,
    forceZeroSyncKeys: Boolean = false,
    forceEditions: Int? = null,
): ResourceCatalogItem {
    // Null attribute or file lists become empty lists, and every child copies resourceId from the
    // detail so it links back to its parent.
    val attributes = (detail.attributes ?: emptyList()).map { item ->
        ResourceAttributeItem(
            attributeId = item.attributeId,
            resourceId = detail.resourceId,
            attributeName = item.attributeName,
            attributeValue = item.attributeValue,
            attributeDescription = item.attributeDescription,
            status = item.status,
        )
    }
    val files = (detail.files ?: emptyList()).map { item ->
        ResourceFileItem(
            fileId = item.fileId,
            resourceId = detail.resourceId,
            fileType = item.fileType,
            fileFormatVersion = item.fileFormatVersion,
            md5 = item.md5,
            downloadFileSize = item.downloadFileSize,
            actualFileSize = item.actualFileSize,
        )
    }
    // A flag is set only when an attribute has that exact name, value "1" and status 1; an
    // attribute default_resource with value "1" but status 0 leaves defaultResource at 0.
    val isDefaultResource = attributes.any {
        it.attributeName == "default_resource" && it.attributeValue == "1" && it.status == 1
    }
    val isAutoUpdate = attributes.any {
        it.attributeName == "auto_update" && it.attributeValue == "1" && it.status == 1
    }
    // Sync key example with detail.syncKey 42: remap gives userSyncKey 42 and syncKey 0,
    // forceZeroSyncKeys alone gives 0 and 0, and neither gives 0 and 42; picUrl is taken from
    // coverImgPath.
    return ResourceCatalogItem(
        resourceId = detail.resourceId,
        resourceTypeId = detail.resourceTypeId,
        categoryId = detail.categoryId,
        seriesId = detail.seriesId,
        resourceName = detail.resourceName,
        resourceAbbrName = detail.resourceAbbrName,
        resourceDescription = detail.resourceDescription,
        copyright = detail.copyright,
        language = detail.language,
        author = detail.author,
        displayOrder = detail.displayOrder,
        status = detail.status,
        remark = detail.remark,
        picUrl = detail.coverImgPath,
        source = detail.source,
        relateResourceIds = detail.relateResourceIds,
        resourceExternalLink = detail.resourceExternalLink,
        defaultResource = if (isDefaultResource) 1 else 0,
        publicFlag = forceEditions ?: detail.publicFlag,
        dataFileName = detail.dataFileName,
        userSyncKey = if (purchasedUserSyncKeyRemap) detail.syncKey else 0L,
        syncKey = 0L.takeIf { purchasedUserSyncKeyRemap || forceZeroSyncKeys } ?: detail.syncKey,
        autoUpdate = if (isAutoUpdate) 1 else 0,
        attributes = attributes,
        files = files,
    )
}

/**
 * Copies the four purchase fields unchanged.
 */
private fun mapPurchaseItem(item: ResponsePurchaseItem): PurchaseItem {
    return PurchaseItem(
        resourceId = item.resourceId,
        orderId = item.orderId,
        orderDate = item.orderDate,
        syncKey = item.syncKey,
    )
}

/**
 * The response's categoryDescription is stored under categoryDesc; all other fields keep their
 * names.
 */
private fun mapCategory(category: ResponseResourceCategory): ResourceCategorySyncEntity {
    return ResourceCategorySyncEntity(
        categoryId = category.categoryId,
        resourceTypeId = category.resourceTypeId,
        categoryName = category.categoryName,
        categoryDesc = category.categoryDescription,
        status = category.status,
        displayOrder = category.displayOrder,
        syncKey = category.syncKey,
    )
}

/**
 * The response's seriesDescription is stored as description; the rest copy across directly.
 */
private fun mapSeries(series: ResponseResourceSeries): ResourceSeriesSyncEntity {
    return ResourceSeriesSyncEntity(
        seriesId = series.seriesId,
        categoryId = series.categoryId,
        seriesName = series.seriesName,
        publicFlag = series.publicFlag,
        status = series.status,
        copyright = series.copyright,
        description = series.seriesDescription,
        displayOrder = series.displayOrder,
        syncKey = series.syncKey,
    )
}

/**
 * Copies the id, name, description and sync key of the type unchanged.
 */
private fun mapType(type: ResponseResourceType): ResourceTypeSyncEntity {
    return ResourceTypeSyncEntity(
        resourceTypeId = type.resourceTypeId,
        resourceTypeName = type.resourceTypeName,
        resourceTypeDescription = type.resourceTypeDescription,
        syncKey = type.syncKey,
    )
}

/**
 * Status is always set to 0 here, whatever the response holds; the other fields copy across
 * unchanged.
 */
private fun mapTrial(item: ResponseTrialItem): TrialItem {
    return TrialItem(
        resourceId = item.resourceId,
        trialSequence = item.trialSequence,
        trialStartTime = item.trialStartTime,
        trialEndTime = item.trialEndTime,
        status = 0,
        syncKey = item.syncKey,
    )
}
