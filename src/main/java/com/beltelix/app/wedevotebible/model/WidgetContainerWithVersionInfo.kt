/*
 * Combines a widget container's display settings with one version's id, code and params in a
 * single immutable value. The companion's mapper builds it from twelve values given in the same
 * order as the fields.
 */
package com.beltelix.app.wedevotebible.model

data class WidgetContainerWithVersionInfo(
    val containerId: Long,
    val homeType: String,
    val language: String,
    val containerKey: String,
    val containerTitle: String?,
    val defaultWidgetViewId: String?,
    val defaultWidgetViewParam: String?,
    val imgPath: String?,
    val displayOrder: Long,
    val versionId: Long,
    val versionCode: Long?,
    val params: String?,
) {
    companion object {
        /**
         * Copies each argument into the field of the same name. versionCode, params and the
         * container's title, default view id, default view param and image path may be null, while
         * versionId may not.
         */
        fun mapper(
            containerId: Long,
            homeType: String,
            language: String,
            containerKey: String,
            containerTitle: String?,
            defaultWidgetViewId: String?,
            defaultWidgetViewParam: String?,
            imgPath: String?,
            displayOrder: Long,
            versionId: Long,
            versionCode: Long?,
            params: String?,
        ) = WidgetContainerWithVersionInfo(
            containerId = containerId,
            homeType = homeType,
            language = language,
            containerKey = containerKey,
            containerTitle = containerTitle,
            defaultWidgetViewId = defaultWidgetViewId,
            defaultWidgetViewParam = defaultWidgetViewParam,
            imgPath = imgPath,
            displayOrder = displayOrder,
            versionId = versionId,
            versionCode = versionCode,
            params = params,
        )
    }
}
