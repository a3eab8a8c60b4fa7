package app.core

import com.beltelix.app.wedevotebible.model.TodayPracticeItem

/** The key of a practices row (its kind and id), under which its end action is kept. */
object PracticeKeys {
    fun keyFor(item: TodayPracticeItem): String = "${item.kind.name}:${item.id}"
}
