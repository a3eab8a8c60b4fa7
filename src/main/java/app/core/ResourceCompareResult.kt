package app.core

/** 资源对照结果 */
class ResourceCompareResult(
    val compareResourceIds: List<String>,
    val displacedResourceId: String?,
    val changed: Boolean,
)
