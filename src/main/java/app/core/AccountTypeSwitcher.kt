package app.core

import android.app.Activity
import android.widget.TextView
import com.ralterix.bible.R

/** The mobile / e-mail tabs at the top of an account screen: the selected one is marked, and a change is told to the listener. */
class AccountTypeSwitcher(activity: Activity, private val listener: TabSelectListener) {
    fun interface TabSelectListener {
        fun onTabSelected(position: Int)
    }

    private val tabs: List<TextView> = listOf(activity.findViewById(R.id.tab_left_textView), activity.findViewById(R.id.tab_right_textView))
    private var selected = 0

    init {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { setSelectedIndex(index) } }
        tabs[0].isSelected = true
    }

    fun setTitles(first: String, second: String) {
        tabs[0].text = first
        tabs[1].text = second
    }

    fun setSelectedIndex(index: Int) {
        if (index == selected) return
        selected = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        listener.onTabSelected(index)
    }
}
