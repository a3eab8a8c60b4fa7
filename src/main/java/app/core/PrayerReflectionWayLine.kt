/*
 * Builds display lines for a prayer reflection. One helper picks a way and theme pair based on the
 * reflection's way value, and the other builds a formatted label for a shared group.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import com.beltelix.app.wedevotebible.model.PrayWay

data class PrayerReflectionWayLine(
    val way: String,
    val theme: String,
) {
    companion object {
        fun fromReflection(
            reflection: PrayReflectionEntity,
            freePrayerLabel: String,
        ): PrayerReflectionWayLine? {
            return when (reflection.way) {
                PrayWay.Guided.value -> PrayerReflectionWayLine(
                    way = reflection.frameName.trim(),
                    theme = reflection.topicName.trim(),
                )

                PrayWay.Free.value -> PrayerReflectionWayLine(
                    way = freePrayerLabel,
                    theme = reflection.broughtText.trim(),
                )

                else -> {
                    // For an unrecognised way, this falls back to the frame name and topic, using
                    // the brought text when the topic is blank. It returns null only when both
                    // values end up empty.
                    val way = reflection.frameName.trim()
                    val theme = reflection.topicName.trim().ifEmpty { reflection.broughtText.trim() }
                    if (way.isEmpty() && theme.isEmpty()) null else PrayerReflectionWayLine(way = way, theme = theme)
                }
            }
        }

        fun sharedGroupLabel(
            reflection: PrayReflectionEntity,
            template: String,
        ): String? {
            val groupName = reflection.groupName.trim()
            // Returns null for unshared reflections or blank group names. Otherwise the template
            // is formatted with the trimmed group name as its only argument.
            if (!reflection.isShared || groupName.isEmpty()) return null
            return String.format(template, groupName)
        }
    }
}
