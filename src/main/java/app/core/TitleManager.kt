package app.core

import android.app.Activity
import android.widget.TextView
import com.ralterix.bible.R

/** The screen's two-title switch (title_first_TextView, title_second_TextView): a tap selects one and tells its index. */
class TitleManager(activity: Activity, private val onSelected: (Int) -> Unit) {
    private val titles = listOf<TextView>(activity.findViewById(R.id.title_first_TextView), activity.findViewById(R.id.title_second_TextView))
    var selectedIndex = 0
        private set

    init {
        titles.forEachIndexed { i, v -> v.setOnClickListener { if (i != selectedIndex) { select(i); onSelected(i) } } }
        select(0)
    }

    fun update(first: String, second: String) {
        titles[0].text = first
        titles[1].text = second
    }

    /** Shows the second title selected without telling, for a screen that starts on it (its first has no data). */
    fun reset() = select(1)

    private fun select(index: Int) {
        selectedIndex = index
        titles.forEachIndexed { i, v -> v.isSelected = i == index; v.alpha = if (i == index) 1f else 0.5f }
    }
}
