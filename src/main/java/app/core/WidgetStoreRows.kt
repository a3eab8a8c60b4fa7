package app.core

import com.beltelix.app.wedevotebible.model.WidgetContainerEntity
import com.beltelix.app.wedevotebible.model.WidgetDetailEntity

// What WidgetRepository reads system.wd's home page rows into.
internal fun databaseName(sdkConfig: SdkConfig): String = java.io.File(sdkConfig.platform.dataDirectory(), "system.wd").path

/** A page container without a language is shown in every language. */
internal fun isActiveLanguage(sdkConfig: SdkConfig, language: String?): Boolean = language.isNullOrEmpty() || language == sdkConfig.language.code

internal fun homeContainerEntity(row: PageContainer) = WidgetContainerEntity(row.container_id ?: 0, row.home_type.orEmpty(), row.container_key.orEmpty(),
    row.container_title, row.default_widget_view_id, row.default_widget_view_param, row.img_path, row.display_order ?: 0)

internal fun containerEntity(row: WidgetContainer) = WidgetContainerEntity(row.container_id ?: 0, row.home_type.orEmpty(), row.container_key.orEmpty(),
    row.container_title, row.default_widget_view_id, row.default_widget_view_param, row.img_path, row.display_order ?: 0)

internal fun detailEntity(row: WidgetDetail) = WidgetDetailEntity(row.detail_id ?: 0, row.widget_title, row.widget_description, row.img_path,
    row.widget_view_id, row.widget_view_param, row.display_order ?: 0)

/** A widget's params, a JSON object of texts ("{\"url\":\"...\"}"); anything else has none. */
object StringListConverter {
    fun convert(text: String?): Map<String, String> = runCatching {
        val json = org.json.JSONObject(text.orEmpty())
        json.keys().asSequence().associateWith { json.optString(it) }
    }.getOrDefault(emptyMap())
}
