/*
 * Shows each album of a DevotionalAlbumEntity list as a tag and keeps one selected index, which
 * changes either when a tag is tapped or when an entry is picked from a bottom option dialog built
 * from the same items. Both paths first report the new index to the registered
 * OnTagSelectListener, then store it and redraw every row so that the tag at selectedIndex is
 * highlighted.
 */
package com.beltelix.app.wedevotebible.devotion.dailyVerse

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.OptionListDialog
import app.core.Strings
import app.core.ThemeUtils
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.DevotionalAlbumEntity

@SuppressLint("NotifyDataSetChanged")
class AlbumTagAdapter(private val activity: Activity) : BaseRecycleAdapter<DevotionalAlbumEntity, BaseViewHolder>() {

    /**
     * Position of the highlighted tag. It starts at 0, so the first album is highlighted until
     * something else is chosen, and setSelectedIndex does not redraw the list by itself.
     */
    private var selectedIndex: Int = 0
    private var listener: OnTagSelectListener? = null

    interface OnTagSelectListener {
        fun onIndexSelected(index: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): BaseViewHolder {
        return TagViewHolder(parent)
    }

    fun getSelectedIndex(): Int = selectedIndex

    fun getListener(): OnTagSelectListener? = listener

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setListener(onTagSelectListener: OnTagSelectListener) {
        listener = onTagSelectListener
    }

    /**
     * Builds the options from every album name in adapter order, so the dialog index idx maps
     * straight to the same item position. The current selectedIndex marks the preselected option,
     * and items must be non-null here or the !! throws.
     */
    fun showTagDialog() {
        val dialog = OptionListDialog(activity, Gravity.BOTTOM)
        dialog.show()
        dialog.setHeaderTitle(Strings.labelAlbumList())
        val items = this.items!!
        val options = Array(items.size) { i -> items[i].albumName }
        // The index is stored and the list redrawn only when a listener is set, but the dialog is
        // dismissed either way.
        dialog.setOptions(options, null, selectedIndex) { _, idx ->
            val currentListener = listener
            if (currentListener != null) {
                currentListener.onIndexSelected(idx)
                selectedIndex = idx
                notifyDataSetChanged()
            }
            dialog.dismiss()
        }
    }

    inner class TagViewHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.article_detail_tag_layout), View.OnClickListener {

        /**
         * Adapter position captured at bind time and used by onClick to report which tag was
         * tapped.
         */
        private var position: Int = 0
        private val tagText: TextView = itemView.findViewById(R.id.bread_collection_tag_TextView)

        override fun <T> bind(item: T, position: Int) {
            tagText.text = (item as DevotionalAlbumEntity).albumName
            this.position = position
            // The selected tag uses the red color, and the other tags take a different color in
            // light mode than in dark mode.
            if (position == selectedIndex) {
                tagText.isSelected = true
                tagText.setTextColor(tagText.context.resources.getColor(R.color.wd_main_red_color))
            } else {
                tagText.isSelected = false
                if (ThemeUtils.isLightMode()) {
                    tagText.setTextColor(tagText.context.resources.getColor(R.color.neutral_02_color_light))
                } else {
                    tagText.setTextColor(tagText.context.resources.getColor(R.color.root_view_bg_color_light))
                }
            }
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val currentListener = listener
            if (currentListener != null) {
                currentListener.onIndexSelected(position)
                selectedIndex = position
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemViewType(position: Int): Int = 0
}
