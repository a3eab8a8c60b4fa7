/*
 * Holds a resource's cached record, with every field defaulted so a partial record still builds,
 * and converts it to a ResourceEntity. The conversion keeps only some fields and turns integer
 * flags into booleans or a 0/1 status.
 */
package com.beltelix.app.wedevotebible.model

data class CachedResourceItem(
    val resourceId: String = "",
    val categoryId: String = "",
    val seriesId : Long = 0,
    val resourceTypeId : String = "",
    val resourceName : String = "",
    val resourceAbbrName: String = "",
    val resourceDescription: String = "",
    val remark: String = "",
    val dataFileName: String = "",
    val language: String = "",
    val copyright: String = "",
    val picUrl: String = "",
    val displayOrder: Int = 0,
    val syncKey : Long = 0,
    val userSyncKey : Long = 0,
    val status: Int = 0,
    val defaultResource: Int = 0,
    val autoUpdate: Int = 0,
    val resourceEditions: Int = 0,
    val author: String = "",
    val relateResourceIds: String = "",
    val resourceExternalLink: String = "",
    val source: String = "",
    val fileId: String = "",
    val md5: String = "",
    val downloadStatus: Int = ResourceDownloadStatus.Unknown.value,
    val fileSize: Long = 0,
    val orderDate: Long = 0,
    val requiresLogin: Int = 0,
) {
    /**
     * Arguments are positional, so their order must match ResourceEntity's constructor. Any
     * nonzero defaultResource or requiresLogin becomes true. Status becomes 1 only when it equals
     * 1, so status 2 gives 0. The two 0L values are fixed and are not taken from syncKey or
     * userSyncKey.
     */
    fun toResourceEntity(): ResourceEntity {
        return ResourceEntity(
            fileId,
            resourceId,
            resourceTypeId,
            resourceName,
            resourceAbbrName,
            resourceDescription,
            copyright,
            picUrl,
            language,
            defaultResource != 0,
            if (status == 1) 1 else 0,
            resourceEditions,
            0L,
            0L,
            fileSize,
            downloadStatus,
            orderDate,
            requiresLogin != 0,
        )
    }
}
