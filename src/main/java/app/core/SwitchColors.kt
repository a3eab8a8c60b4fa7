/*
 * Holds sixteen switch colors: one each for the track, label, thumb and icon in every pairing of
 * enabled and checked. Each getter tests enabled first and then checked, so disabled states only
 * ever use the Off fields. equals and hashCode compare and combine all sixteen fields in the same
 * order, which gives the class value semantics.
 */
package app.core
import androidx.compose.ui.graphics.Color

/**
 * 开关在启用/禁用、选中/未选中各状态下所使用的颜色。
 */
class SwitchColors(val trackOnChecked: Color, val labelOnChecked: Color, val thumbOnChecked: Color, val iconOnChecked: Color, val trackOnUnchecked: Color, val labelOnUnchecked: Color, val thumbOnUnchecked: Color, val iconOnUnchecked: Color, val trackOffChecked: Color, val labelOffChecked: Color, val thumbOffChecked: Color, val iconOffChecked: Color, val trackOffUnchecked: Color, val labelOffUnchecked: Color, val thumbOffUnchecked: Color, val iconOffUnchecked: Color) {
    /**
     * Example: enabled=true and checked=false reach the inner else branch and yield
     * thumbOnUnchecked; enabled=false and checked=true yield thumbOffChecked.
     */
    fun thumbColor(enabled: Boolean, checked: Boolean): Color {
        return if (enabled) {
            if (checked) thumbOnChecked else thumbOnUnchecked
        } else {
            if (checked) thumbOffChecked else thumbOffUnchecked
        }
    }

    /**
     * Makes the same enabled-then-checked choice as thumbColor, over the icon fields.
     */
    fun iconColor(enabled: Boolean, checked: Boolean): Color {
        return if (enabled) {
            if (checked) iconOnChecked else iconOnUnchecked
        } else {
            if (checked) iconOffChecked else iconOffUnchecked
        }
    }

    /**
     * The track color follows the same four-way choice, and the enabled and disabled branches
     * never mix their fields.
     */
    fun trackColor(enabled: Boolean, checked: Boolean): Color {
        return if (enabled) {
            if (checked) trackOnChecked else trackOnUnchecked
        } else {
            if (checked) trackOffChecked else trackOffUnchecked
        }
    }

    /**
     * The label color uses the same choice as the other getters.
     */
    fun labelColor(enabled: Boolean, checked: Boolean): Color {
        return if (enabled) {
            if (checked) labelOnChecked else labelOnUnchecked
        } else {
            if (checked) labelOffChecked else labelOffUnchecked
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, so a subclass instance never equals a plain
        // SwitchColors, even with identical colors.
        if (other == null || this::class != other::class) return false
        other as SwitchColors
        // Every color must match, and the first difference returns false.
        if (trackOnChecked != other.trackOnChecked) return false
        if (labelOnChecked != other.labelOnChecked) return false
        if (thumbOnChecked != other.thumbOnChecked) return false
        if (iconOnChecked != other.iconOnChecked) return false
        if (trackOnUnchecked != other.trackOnUnchecked) return false
        if (labelOnUnchecked != other.labelOnUnchecked) return false
        if (thumbOnUnchecked != other.thumbOnUnchecked) return false
        if (iconOnUnchecked != other.iconOnUnchecked) return false
        if (trackOffChecked != other.trackOffChecked) return false
        if (labelOffChecked != other.labelOffChecked) return false
        if (thumbOffChecked != other.thumbOffChecked) return false
        if (iconOffChecked != other.iconOffChecked) return false
        if (trackOffUnchecked != other.trackOffUnchecked) return false
        if (labelOffUnchecked != other.labelOffUnchecked) return false
        if (thumbOffUnchecked != other.thumbOffUnchecked) return false
        if (iconOffUnchecked != other.iconOffUnchecked) return false
        // Reached only when all sixteen colors are equal.
        return true
    }

    /**
     * Folds each field's hash with the multiplier 31 in declaration order, so instances that are
     * equal under equals give the same hash.
     */
    override fun hashCode(): Int {
        var result = trackOnChecked.hashCode()
        result = 31 * result + labelOnChecked.hashCode()
        result = 31 * result + thumbOnChecked.hashCode()
        result = 31 * result + iconOnChecked.hashCode()
        result = 31 * result + trackOnUnchecked.hashCode()
        result = 31 * result + labelOnUnchecked.hashCode()
        result = 31 * result + thumbOnUnchecked.hashCode()
        result = 31 * result + iconOnUnchecked.hashCode()
        result = 31 * result + trackOffChecked.hashCode()
        result = 31 * result + labelOffChecked.hashCode()
        result = 31 * result + thumbOffChecked.hashCode()
        result = 31 * result + iconOffChecked.hashCode()
        result = 31 * result + trackOffUnchecked.hashCode()
        result = 31 * result + labelOffUnchecked.hashCode()
        result = 31 * result + thumbOffUnchecked.hashCode()
        result = 31 * result + iconOffUnchecked.hashCode()
        return result
    }
}
