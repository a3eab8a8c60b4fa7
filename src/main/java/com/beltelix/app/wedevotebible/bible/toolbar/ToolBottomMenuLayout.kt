/*
 * Lays out a bottom toolbar of tool buttons that fit the screen width and moves the rest into a
 * popup. updateMetrics runs on construction and can run again: it takes the column count from
 * ToolLayoutUtils, splits the display width evenly, rebuilds the item lists and popups, then
 * inflates one view per visible item, so these steps must keep that order. Clicking the "more"
 * item (id 99) or the study item (id 3) opens the overflow or study-tools popup. Every other click
 * goes to the ToolItemClickListener, which is also handed to both popups.
 */
package com.beltelix.app.wedevotebible.bible.toolbar

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.Strings
import app.core.ToolItemClickListener
import app.core.ToolLayoutUtils
import app.core.ToolMenuItem
import app.core.ToolPopupMenu
import app.core.setImageTextEnabled
import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout

class ToolBottomMenuLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private var toolItemClickListener: ToolItemClickListener? = null
    private var itemWidth = 0
    private var columnCount = 0
    /**
     * titles, nightIcons, icons and itemIds are parallel arrays of seven entries; index i
     * describes tool id i, and rebuildMenus reads them all by the same index.
     */
    private val titles = arrayOf(LocalizedStrings.audioLabel,
        LocalizedStrings.searchText,
        Strings.buttonTitleCompare,
        LocalizedStrings.buttonTitleReadOrigin,
        LocalizedStrings.settingsText,
        Strings.myNotesText,
        Strings.myHighlightsText)

    private val nightIcons = intArrayOf(R.drawable.selector_ic_play_night,
        R.drawable.selector_ic_home_search_night,
        R.drawable.selector_ic_bible_compare_night,
        R.drawable.selector_ic_bible_annotate_night,
        R.drawable.selector_ic_user_settings_night,
        R.drawable.selector_ic_user_notes_night,
        R.drawable.selector_ic_user_highlight_night)


    private val icons = intArrayOf(R.drawable.selector_ic_play,
        R.drawable.selector_ic_home_search,
        R.drawable.selector_ic_bible_compare,
        R.drawable.selector_ic_bible_annotate,
        R.drawable.selector_ic_user_settings,
        R.drawable.selector_ic_user_notes,
        R.drawable.selector_ic_user_highlight)

    private val itemIds = intArrayOf(0, 1, 2, 3, 4, 5, 6)
    /**
     * overflowItems holds the tools that do not fit, in reverse tool order; visibleItems is the
     * row as shown, possibly including the more item; toolbarItems feeds the study-tools popup.
     */
    private var overflowItems: ArrayList<ToolMenuItem> = arrayListOf()
    private var visibleItems: ArrayList<ToolMenuItem> = arrayListOf()
    private var toolbarItems: ArrayList<ToolMenuItem> = arrayListOf()

    /**
     * hiddenMenu shows overflowItems and shownMenu shows toolbarItems; rebuildMenus creates both.
     */
    private var hiddenMenu: ToolPopupMenu? = null
    private var shownMenu: ToolPopupMenu? = null
    /**
     * Maps an item id to its inflated view; only visible items have an entry.
     */
    private val viewsById = HashMap<Int, GroupImageTextLayout>()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below the arrays and lists that updateMetrics reads.
     */
    init {
        updateMetrics()
        setWillNotDraw(false)
    }

    /**
     * Also passes the listener to popups that already exist, since rebuildMenus only hands it to
     * popups it creates.
     */
    fun setOnToolItemClickListener(listener: ToolItemClickListener?) {
        this.toolItemClickListener = listener
        hiddenMenu?.listener = this.toolItemClickListener
        shownMenu?.listener = this.toolItemClickListener
    }

    fun getOnToolItemClickListener(): ToolItemClickListener? {
        return toolItemClickListener
    }

    private fun updateItemWidth(screenWidth: Int) {
        this.columnCount = ToolLayoutUtils.columnCount()
        // Integer division: a 1080-pixel screen with 5 columns gives 216 pixels per item, and any
        // remainder pixels stay unused.
        itemWidth = screenWidth / this.columnCount
    }

    /**
     * Does nothing for an id without a visible view, such as an overflow item. isAnimation true
     * starts R.anim.rotate_anim on the icon, and false clears any running animation.
     */
    fun updateItemView(entity: ToolMenuItem, isAnimation: Boolean = false) {
        val view = viewsById[entity.id] ?: return
        val resIcon = entity.icon
        val resIconNight = entity.nightIcon
        view.setImageResources(resIcon, resIconNight)
        view.setImageTextEnabled(entity.enabled)
        if (isAnimation) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim)
            view.imageView.startAnimation(animation)
        }else{
            view.imageView.clearAnimation()
        }
    }
    private fun rebuildMenus() {
        visibleItems.clear()
        overflowItems.clear()
        toolbarItems.clear()
        // With 7 tools and 5 columns, tools 0 to 3 fill the first four slots and slot 4 holds the
        // more item. Slots 5 to 7 map to tools 4 to 6, shifted by one for the more slot, and are
        // stored as [6, 5, 4].
        if (icons.size > this.columnCount) {
            val totalItems = titles.size + 1
            for (i in 0 until totalItems) {
                if (i < this.columnCount - 1) {
                    val item = ToolMenuItem(
                        id = itemIds[i],
                        title = titles[i],
                        icon = icons[i],
                        nightIcon = nightIcons[i],
                    )
                    visibleItems.add(item)
                } else if (i == this.columnCount - 1) {
                    visibleItems.add(createMoreItem())
                } else {
                    val item = ToolMenuItem(
                        id = itemIds[i - 1],
                        title = titles[i - 1],
                        icon = icons[i - 1],
                        nightIcon = nightIcons[i - 1],
                    )
                    item.viewId = resolveViewId(item.id)
                    overflowItems.add(0, item) // 反转顺序
                }
            }

            // hiddenMenu is only replaced here; in the branch where all tools fit it keeps its
            // previous value.
            if (overflowItems.isNotEmpty()) {
                hiddenMenu = ToolPopupMenu(context)
                hiddenMenu?.setItems(overflowItems)
                hiddenMenu?.listener = toolItemClickListener
            }
        } else {
            for (i in titles.indices) {
                val item = ToolMenuItem(
                    id = itemIds[i],
                    title = titles[i],
                    icon = icons[i],
                    nightIcon = nightIcons[i],
                )
                visibleItems.add(item)
            }
        }

        // The study-tools popup is rebuilt each time from the ids ToolLayoutUtils returns for the
        // current language.
        val isThai = LanguageUtils.isThai()
        val ids = ToolLayoutUtils.toolIds(isThai)
        for (id in ids) {
            toolbarItems.add(createToolItem(id))
        }

        shownMenu = ToolPopupMenu(context)
        shownMenu?.setItems(toolbarItems)
        shownMenu?.listener = toolItemClickListener
    }

    /**
     * Only ids 7, 8 and 9 are supported; any other id throws IllegalStateException through
     * error().
     */
    private fun createToolItem(itemId: Int): ToolMenuItem {
        return when (itemId) {
            7 -> ToolMenuItem(
                id = 7,
                title = LocalizedStrings.buttonTitleOriginalLanguage,
                icon = R.drawable.selector_ic_bible_original,
                nightIcon = R.drawable.selector_ic_bible_original_night,
            ).apply {
                viewId = resolveViewId(id)
            }
            8 -> ToolMenuItem(
                id = 8,
                title = LocalizedStrings.buttonTitleDictionary,
                icon = R.drawable.ic_bible_dict,
                nightIcon = R.drawable.ic_bible_dict_night,
            ).apply {
                viewId = resolveViewId(id)
            }
            9 -> ToolMenuItem(
                id = 9,
                title = LocalizedStrings.buttonTitleCommentary,
                icon = R.drawable.ic_bible_commentary,
                nightIcon = R.drawable.ic_bible_commentary_night,
            ).apply {
                viewId = resolveViewId(id)
            }
            else -> error("不支持的研读工具：$itemId")
        }
    }

    /**
     * Id 99 is what onItemClicked and resolveViewId treat as the more slot; it has no entry in the
     * tool arrays.
     */
    private fun createMoreItem(): ToolMenuItem {
        return ToolMenuItem(
            id = 99,
            title = LocalizedStrings.moreTitle,
            icon = R.drawable.ic_more,
            nightIcon = R.drawable.ic_more_dark,
        )
    }

    /**
     * Views are inflated against this layout without attaching, so they receive LinearLayout
     * params that applyItemWidth can resize. Each click lambda captures its own item and view.
     */
    private fun rebuildViews() {
        removeAllViews()
        viewsById.clear()

        visibleItems.forEach { item ->
            val view = LayoutInflater.from(context)
                .inflate(R.layout.tools_bottom_item_layout, this, false) as GroupImageTextLayout
            view.id = resolveViewId(item.id)
            view.setImageResources(item.icon, item.nightIcon)
            applyItemWidth(itemWidth, view)
            view.setOnClickListener {
                onItemClicked(item, view)
            }
            addView(view)
            viewsById[item.id] = view
        }
    }

    /**
     * Ids 99 and 3 never reach the listener from here; picks inside the popups go through the
     * listener the popups were given.
     */
    private fun onItemClicked(item: ToolMenuItem, view: View) {
        when (item.id) {
            // "more" item opens the overflow menu
            99 -> hiddenMenu?.show(view, true)
            // study item opens the study tools menu
            3 -> shownMenu?.show(view, true)
            else -> toolItemClickListener?.onToolItemClick(view, item.id)
        }
    }

    /**
     * Maps tool ids to fixed view ids, which overflow and study items also store in viewId;
     * unknown ids give -1.
     */
    private fun resolveViewId(itemId: Int): Int {
        return when (itemId) {
            99 -> R.id.bible_tool_more
            0 -> R.id.bible_tool_play
            1 -> R.id.bible_tool_search
            2 -> R.id.bible_tool_compare
            3 -> R.id.bible_tool_study
            4 -> R.id.bible_tool_option
            5 -> R.id.bible_tool_note
            6 -> R.id.bible_tool_highlight
            7 -> R.id.bible_tool_original
            8 -> R.id.bible_tool_dictionary
            9 -> R.id.bible_tool_annotate
            else -> -1
        }
    }

    /**
     * Takes a position in the full tool order. Positions before the "more" slot are in
     * visibleItems. Later positions map into overflowItems, counted from its end.
     */
    fun getItemAt(index: Int): ToolMenuItem {
        // With 5 columns and overflow [6, 5, 4], index 2 returns visibleItems[2] and index 5
        // returns overflowItems[3 - 1 - 1], which is tool 5, so the index equals the tool id.
        return if (index < columnCount - 1) {
            visibleItems[index]
        } else {
            // overflowItems is reversed, so the offset is counted from its last element.
            overflowItems[overflowItems.size - 1 - (index + 1 - columnCount)]
        }
    }

    fun setArticleMode(isArticleMode: Boolean) {
        // Ids 1, 2 and 3 (search, compare, study) are disabled in article mode. The enabled flag
        // is set on the item object itself, but updateItemView only repaints it when the item has
        // a visible view.
        getItemAt(1).apply { enabled = !isArticleMode; updateItemView(this) }
        getItemAt(2).apply { enabled = !isArticleMode; updateItemView(this) }
        getItemAt(3).apply { enabled = !isArticleMode; updateItemView(this) }
    }

    /**
     * Reads the current display width, so calling it again after the width changes recomputes
     * columns, popups and views from scratch.
     */
    fun updateMetrics() {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        updateItemWidth(dm.widthPixels)
        rebuildMenus()
        rebuildViews()
    }

    private fun applyItemWidth(width: Int, view: View) {
        val params = view.layoutParams
        params.width = width
        // MATCH_PARENT height stretches each item to the bar's height.
        params.height = LayoutParams.MATCH_PARENT
        view.layoutParams = params
    }

    fun isAnyMenuShowing(): Boolean {
        return hiddenMenu?.isShowing == true
                || shownMenu?.isShowing == true
    }

    companion object
}
