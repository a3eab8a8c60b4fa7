/*
 * Font source backed by a packaged font resource, compared by value on resource ID, weight, style,
 * variation settings and loading strategy.
 */
package app.core

/**
 * Used for fonts that are included in res/font
 *
 * @param resId resource ID of the font.
 */
class ResourceFont(
    val resId: Int,
    override val weight: FontWeight,
    override val style: FontStyle,
    val variationSettings: SettingsGroup,
    override val loadingStrategy: LoadingStrategy,
) : ConfigSource {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceFont) return false
        if (resId != other.resId) return false
        if (weight != other.weight) return false
        if (style != other.style) return false
        if (variationSettings != other.variationSettings) return false
        if (loadingStrategy != other.loadingStrategy) return false

        return true
    }

    /**
     * Folds in the same five fields that equals compares, so equal fonts always hash equally.
     */
    override fun hashCode(): Int {
        var result = resId
        result = 31 * result + weight.hashCode()
        result = 31 * result + style.hashCode()
        result = 31 * result + loadingStrategy.hashCode()
        result = 31 * result + variationSettings.hashCode()
        return result
    }

    /**
     * variationSettings is left out of this text, so two fonts that differ only there print alike.
     */
    override fun toString(): String {
        return "ResourceFont(resId=$resId, weight=$weight, style=$style, loadingStrategy=$loadingStrategy)"
    }
}
