package app.core

/** The download business logic: this device's downloads until the business SDK's DownloadBl2 is up. */
fun ServiceLocator.downloadBl(): DownloadBl = LocalDownloadBl

/** Resources grouped in columns (the video categories' lists): no column is kept on this device, so a column lists none. */
object ColumnResources {
    fun getResourcesByColumn(columnId: Long, offset: Int): List<com.beltelix.app.wedevotebible.model.ResourceEntity> = emptyList()
}

fun ServiceLocator.getResourceRepository(): ColumnResources = ColumnResources
