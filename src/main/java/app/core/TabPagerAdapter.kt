package app.core

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** The pages of a verse study screen, one per tab. */
class TabPagerAdapter(private val tabs: Array<BaseVerseView?>) : PagerAdapter() {
    fun itemCount(): Int = count
    override fun getCount(): Int = tabs.size
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = tabs[position]?.view ?: View(container.context)
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
