/*
 * Builds a ResourceFont from a resource id. It uses default weight, style and loading strategy
 * unless given, and always a new SettingsGroup.
 */
package app.core

fun createFont(
    resId: Int,
    weight: FontWeight = FontWeight.defaultWeight(),
    style: FontStyle = FontStyle.defaultStyle(),
    loadingStrategy: FontLoadingStrategy = FontLoadingStrategy.defaultStrategy()
): Font = ResourceFont(
    resId = resId,
    weight = weight,
    style = style,
    settings = SettingsGroup(),
    loadingStrategy = loadingStrategy
)
