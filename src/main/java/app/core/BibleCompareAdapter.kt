/*
 * Presents one chapter's verses compared across Bible versions in a list, one row per
 * verse-and-version entity plus one trailing row that is either a "read whole chapter" button or a
 * blank placeholder. setDataSource pulls the entities from a CompareDataSource and may narrow them
 * to a verse scope, which also decides which trailing row appears. getView binds each row's
 * background, note flag, checkbox, typeface and size, then bindVerseText turns the entity's format
 * ranges into spans. Selection lives on the entities themselves; the selection methods flip it,
 * and highlightResource writes highlights for selected verses to the user records.
 */
package app.core

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralterix.bible.R
import com.ralterix.lib.base.OnViewClickListener
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.model.BibleTextRange
import com.beltelix.app.wedevotebible.model.BibleVerseCompareEntity

/**
 * The function parameters let the language lookup, font span loaders and light-mode check be
 * supplied from outside; the secondary constructor wires them to the app's shared helpers.
 */
class BibleCompareAdapter(
    private val activity: Activity,
    private val languageOf: (String) -> String,
    private val fontStyleSpans: ReaderSettingsProvider.TypefaceResolver,
    private val smallCaps: ReaderSettingsProvider.FontFactory,
    private val lightMode: () -> Boolean,
) : BaseAdapter() {

    constructor(activity: Activity) : this(
        activity,
        { resolveLanguage(it) },
        DimenUtils::getFontStyleSpan,
        TypesettingFonts::resolveFont,
        { ThemeUtils.isLightMode() },
    )

    /**
     * Rows whose verse id equals this value get the playing background; changed through
     * setPlayingVerse, which redraws all rows.
     */
    private var playingVerse = 0

    /**
     * Both caches are keyed by resource id and filled lazily by getTypefaceId and getLanguage, and
     * nothing here clears them, so each resource's language is looked up at most once per adapter.
     */
    private val typefaceIds = HashMap<String, Int>()
    private val languageCache = HashMap<String, String>()

    /**
     * Kept so dismissDialog can reach the dialog most recently created by showCompareDialog, even
     * one that was never shown.
     */
    private var compareDialog: VerseSelectionDialog? = null
    private var itemClickListener: OnViewClickListener? = null
    private var selectionListener: ReaderCallback? = null

    /**
     * Rows 0 to size-1 map directly to this list; setDataSource, filterByScope and reloadEntities
     * replace it.
     */
    private var entities: ArrayList<BibleVerseCompareEntity> = ArrayList()
    var currentVerseId = -1
    private var dataSource: CompareDataSource? = null
    private var chapterUsfm: String = ""
    /**
     * Pixel size for verse text, re-read only by refreshTextSize.
     */
    private var textSize: Float = DimenUtils.getTextSizePx(activity)
    private var selectionMode = false
    /**
     * getView shows the show-more button only while this is false and the placeholder otherwise;
     * filterByScope clears it when it drops verses and the button click sets it back.
     */
    private var hasMore: Boolean = true // Chapter loaded to end.

    /**
     * Does nothing when no dialog has been created or it is no longer showing.
     */
    fun dismissDialog() {
        val dialog = compareDialog
        if (dialog?.isShowing == true) {
            dialog.closeMenu()
        }
    }

    fun setOnItemClickListener(l: OnViewClickListener?) {
        itemClickListener = l
    }

    fun setItemSelectionListener(l: ReaderCallback?) {
        selectionListener = l
    }

    /**
     * The entities must be stored before filterByScope runs, because it filters this.entities; an
     * empty scope keeps the whole chapter and leaves hasMore untouched.
     */
    fun setDataSource(compareDataSource: CompareDataSource, chapterUsfm: String) {
        this.dataSource = compareDataSource
        this.entities = compareDataSource.getBibleVerseCompareEntities(chapterUsfm)
        this.chapterUsfm = chapterUsfm

        val scope = compareDataSource.scope(chapterUsfm)!!
        if (scope.isEmpty()) return // Whole chapter.

        entities = filterByScope(scope)
    }

    /**
     * Positions at or past the end, such as the trailing row, are ignored, and merged ("-") or
     * empty verses cannot be selected.
     */
    fun toggleSelection(verseSelection: Int) {
        if (verseSelection >= entities.size) return
        val entity = entities[verseSelection]
        if ("-" == entity.verseEntity.content || entity.verseEntity.content.isEmpty()) return
        entity.selected = !entity.selected
        notifyDataSetChanged()
    }

    /**
     * The dialog is shown only when setVerses reports more than one entry, but it is stored either
     * way so dismissDialog can close it.
     */
    fun showCompareDialog(entity: BibleVerseCompareEntity) {
        val dialog = VerseSelectionDialog(activity)
        compareDialog = dialog
        val size = dialog.setVerses(
            entity.verseEntity.chapterUsfm,
            arrayListOf(entity.verseEntity.verseId),
            entity.bibleResId
        )
        if (size > 1) {
            dialog.show()
        }
    }

    /**
     * Caches the row's child views; getView keeps it in the row's tag so recycled rows skip the
     * lookups.
     */
    class ViewHolder {
        lateinit var verseIdTextView: TextView
        lateinit var verseSelectedCheckBox: CheckBox
        lateinit var noteFlagImageView: ImageView
        lateinit var bibleVerseTextView: TextView
        lateinit var versionNameTextView: TextView

        fun bindViews(convertView: View) {
            bibleVerseTextView = convertView.findViewById<TextView>(R.id.adapter_compare_verse_content_TextView)
            verseIdTextView = convertView.findViewById<TextView>(R.id.adapter_compare_verse_id_TextView)
            versionNameTextView = convertView.findViewById<TextView>(R.id.adapter_compare_version_abb_name_TextView)
            noteFlagImageView = convertView.findViewById<ImageView>(R.id.adapter_compare_note_flag_ImageView)
            verseSelectedCheckBox = convertView.findViewById<CheckBox>(R.id.adapter_compare_select_CheckBox)
        }
    }

    /**
     * Runs after getView has set the checkbox visibility, so it can hide the box again for merged
     * ("-") and empty verses, which then cannot be ticked.
     */
    fun bindVerseText(position: Int, entity: BibleVerseCompareEntity, viewHolder: ViewHolder) {
        val verseContent: CharSequence
        if ("-" == entity.verseEntity.content) {
            verseContent = Strings.labelTheVerseIsMerger
            viewHolder.verseSelectedCheckBox.visibility = View.GONE
        } else if (entity.verseEntity.content.isEmpty()) {
            verseContent = ""
            viewHolder.verseSelectedCheckBox.visibility = View.GONE
        } else {
            verseContent = entity.verseEntity.content
        }
        val verseView = viewHolder.bibleVerseTextView

        var paddingBottom = 0
        val formatList: List<BibleTextRange>? = entity.formatList
        if (formatList != null && formatList.isNotEmpty()) {
            val language = getLanguage(entity.bibleResId)

            val ssb = SpannableStringBuilder(verseContent)
            // One byte per character of bit flags recording which styles cover it; the loops below
            // mark characters here before the combined styles are applied.
            val styleBits = ByteArray(ssb.length)

            val defaultStyle = SpanFactory.resolveEmphasisColor(activity, lightMode())
            var fontRefreshNeeded = false
            val fontSpans = ArrayList<Any>()
            for (range in formatList) {
                val start = range.location
                val end = range.location + range.length
                // Ranges outside the text or of zero length are skipped; for example, with text
                // length 10, location 8 and length 5 give end 13 and are dropped.
                if (start < 0 || end > ssb.length || start >= end) continue

                // Formats the styler supports for this language are only marked in styleBits;
                // their spans come later from applyStyles.
                if (TextSpanStyler.isSupportedLocale(range.format, language)) {
                    TextSpanStyler.markStyled(styleBits, start, end)
                } else when (range.format) {
                    "char_bd", "char_it", "char_wj" -> {
                        val result = SpanFactory.applyFormat(
                            ssb, styleBits, start, end,
                            range.format, language, defaultStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Any bold, italic or words-of-Jesus change means the font spans set below
                        // must be rebuilt from the final bits.
                        if (result.changed || result.needsRefresh) fontRefreshNeeded = true
                    }
                    "char_bk", "char_qs", "char_rq", "char_add" -> {
                        // For these formats a typeface span is added when the spec asks for one,
                        // bit 2 is set over its characters, and the span is remembered so it can
                        // be removed later.
                        val spec = ScriptDetector.fontForFormat(range.format, language)
                        if (spec.needsSpan()) {
                            val span = fontStyleSpans.loadTypeface(language, 2)
                            if (span != null) {
                                ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                fontSpans.add(span)
                                for (i in start until end) {
                                    styleBits[i] = (styleBits[i].toInt() or 2).toByte()
                                }
                            }
                        }
                        val scale = spec.size.toFloat()
                        // The size change applies only to "char_rq" and only when the scale
                        // differs from 1.
                        if (scale != 1f && range.format == "char_rq") {
                            ssb.setSpan(RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            }

            // Removes the individually added font spans and re-applies fonts in one pass from the
            // full styleBits map, which by now includes the bold and italic marks.
            if (fontRefreshNeeded) {
                for (span in fontSpans) {
                    ssb.removeSpan(span)
                }
                SpanFactory.applyFontStyle(ssb, styleBits, language, fontStyleSpans, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Runs after the font pass so it sees the final style bits.
            TextSpanStyler.applyStyles(ssb, styleBits, language, smallCaps, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            verseView.transformationMethod = SmallCapsTransformation

            // The highlight helper's return value becomes the row's bottom padding.
            paddingBottom = VerseHighlightSpan.applyHighlights(ssb, entity.formatList, language, verseView)
            verseView.text = ssb
        } else {
            verseView.text = verseContent
        }

        // Unformatted rows keep paddingBottom at 0, so a recycled row does not carry padding left
        // by an earlier formatted verse.
        if (verseView.paddingBottom != paddingBottom) {
            verseView.setPadding(verseView.paddingLeft, verseView.paddingTop, verseView.paddingRight, paddingBottom)
        }
    }

    /**
     * Applies the same highlight state for every resource id in ToastUtils.resourceIds, one
     * highlightResource call each.
     */
    fun highlightAll(bHighlight: Boolean) {
        for (bibleResId in ToastUtils.resourceIds) {
            highlightResource(bHighlight, bibleResId)
        }
    }

    /** when remove highlight the bHighlight must be false */
    fun highlightResource(bHighlight: Boolean, resourceId: String) {
        // Selected entities of this resource start a run, and following same-resource entities
        // with an empty chapterUsfm join it; any other entity ends the run. For example, a
        // selected verse 5 followed by such an entity records both verse ids.
        val verseList = ArrayList<Int>()
        val oldVerseList = ArrayList<Int>()
        var selectStart = false
        for (entity in entities) {
            if (entity.bibleResId.compareTo(resourceId) != 0) continue
            when {
                entity.selected -> {
                    selectStart = true
                    // Verses already highlighted are collected so that, when highlighting, their
                    // old records are cleared before the new ones are added.
                    if (entity.hasHighlight) oldVerseList.add(entity.verseEntity.verseId)
                    entity.hasHighlight = bHighlight
                    verseList.add(entity.verseEntity.verseId)
                }
                entity.verseEntity.chapterUsfm.isEmpty() && selectStart -> {
                    if (entity.hasHighlight) oldVerseList.add(entity.verseEntity.verseId)
                    verseList.add(entity.verseEntity.verseId)
                }
                else -> selectStart = false
            }
        }
        if (verseList.isEmpty()) return

        // verseList is non-empty here, so entities has a first element; its chapter is used for
        // every verse written.
        val chapterUsfm = entities[0].verseEntity.chapterUsfm
        val userRecordsDb = SDKSingleton.userRecordsBridge

        if (bHighlight) {
            if (oldVerseList.isNotEmpty()) {
                userRecordsDb.clearHighlightForResource(resourceId, chapterUsfm, oldVerseList)
            }
            userRecordsDb.addHighlightForResource(resourceId, chapterUsfm, verseList)
        } else {
            userRecordsDb.clearHighlightForResource(resourceId, chapterUsfm, verseList)
        }
    }

    fun refreshTextSize() {
        textSize = DimenUtils.getTextSizePx(activity)
        notifyDataSetChanged()
    }

    /**
     * Returns true only when selection mode was on; it then clears every entity's selection and
     * leaves the mode.
     */
    fun clearSelection(): Boolean {
        if (selectionMode) {
            for (entity in entities) {
                entity.selected = false
            }
            selectionMode = false
            notifyDataSetChanged()
            return true
        }
        return false
    }

    /**
     * An empty list shows no rows at all, not even the trailing row.
     */
    override fun getCount(): Int {
        if (entities.isEmpty()) return 0
        return entities.size + 1 // +1 for the trailing show-more or placeholder row
    }

    /**
     * Returns the position, not the entity; callers use getVerses or the position helpers for the
     * data.
     */
    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * The trailing row is built fresh on every call and is never recycled.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        if (position >= entities.size) {
            if (!hasMore) {
                return createShowMoreView()
            } else {
                return createPlaceholderView()
            }
        }

        val itemView: View
        val viewHolder: ViewHolder
        // Trailing rows carry no tag, so a recycled one yields a null holder and a new item view
        // is inflated.
        val cachedHolder = convertView?.tag as ViewHolder?
        if (convertView == null || cachedHolder == null) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_compare_bible_item_layout, null)
            viewHolder = ViewHolder()
            viewHolder.bindViews(itemView)
            itemView.tag = viewHolder
        } else {
            itemView = convertView
            viewHolder = cachedHolder
        }

        val entity = entities[position]
        // INVISIBLE keeps the number's space, so text lines up with rows that do show a number.
        if (entity.showVerseNumber) {
            viewHolder.verseIdTextView.visibility = View.VISIBLE
            viewHolder.verseIdTextView.text = entity.verseEntity.verseId.toString()
        } else {
            viewHolder.verseIdTextView.visibility = View.INVISIBLE
        }

        // Cleared first because a recycled row may still carry the playing description.
        itemView.contentDescription = null
        // The playing colour takes precedence over the highlight colour.
        if (playingVerse == entity.verseEntity.verseId) {
            itemView.setBackgroundColor(ThemeColors.playingVerseColor)
            itemView.contentDescription = "reader.playingVerse"
        } else if (entity.hasHighlight) {
            itemView.setBackgroundColor(ThemeColors.highlightColor)
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
        }

        // The flag appears only when the entity has a note and the "ShowNote" preference,
        // defaulting to true, is on.
        if (entity.hasNote && SPSingleton.getInstance().getBoolean("ShowNote", true)) {
            viewHolder.noteFlagImageView.visibility = View.VISIBLE
        } else {
            viewHolder.noteFlagImageView.visibility = View.GONE
        }

        if (selectionMode) {
            viewHolder.verseSelectedCheckBox.visibility = View.VISIBLE
            viewHolder.verseSelectedCheckBox.isEnabled = true
            viewHolder.noteFlagImageView.visibility = View.GONE
            // The listener compares against entity.selected, so the isChecked assignment further
            // down, which sets that same value, reports nothing; only a tap that differs reaches
            // the selection listener.
            viewHolder.verseSelectedCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked != entity.selected) {
                    selectionListener?.onVerseSelectionChanged(position, 0f)
                }
            }
        } else {
            viewHolder.verseSelectedCheckBox.visibility = View.GONE
            viewHolder.verseSelectedCheckBox.isEnabled = false
        }

        if (SPSingleton.getInstance().getBoolean("ShowBibleVersionName", true)) {
            viewHolder.versionNameTextView.visibility = View.VISIBLE
        } else {
            viewHolder.versionNameTextView.visibility = View.GONE
        }
        viewHolder.verseSelectedCheckBox.isChecked = entity.selected

        viewHolder.bibleVerseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize)
        val typefaceId = this.getTypefaceId(entity.bibleResId)
        val typeface = DimenUtils.getFontTypeface(typefaceId, this.activity)
        viewHolder.bibleVerseTextView.typeface = typeface
        viewHolder.verseIdTextView.typeface = typeface
        viewHolder.versionNameTextView.typeface = typeface
        // The verse number is 80% of the text size truncated to whole pixels; for example, 47px
        // gives 37.6, stored as 37.
        viewHolder.verseIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.textSize * 0.8).toInt().toFloat())

        bindVerseText(position, entity, viewHolder)

        viewHolder.versionNameTextView.text = entity.bibleAbbrName
        viewHolder.verseIdTextView.setTextColor(ThemeColors.textColor)
        viewHolder.bibleVerseTextView.setTextColor(ThemeColors.textColor)

        // A note-flag tap opens the compare dialog, then notifies the click listener with an empty
        // tag and the entity.
        viewHolder.noteFlagImageView.setOnClickListener {
            showCompareDialog(entity)
            itemClickListener?.onViewClick(it, "", entity)
        }

        return itemView
    }

    /**
     * Cached per resource, so languageOf runs once for each resource id.
     */
    fun getLanguage(bibleResId: String): String =
        languageCache.getOrPut(bibleResId) { languageOf(bibleResId) }

    /**
     * Derived from the cached language and cached in turn, so the font index is resolved once per
     * resource.
     */
    fun getTypefaceId(bibleResId: String): Int =
        typefaceIds.getOrPut(bibleResId) { DimenUtils.getLanguageIndexOrCurrent(getLanguage(bibleResId)) }

    fun setPlayingVerse(verse: Int) {
        playingVerse = verse
        notifyDataSetChanged()
    }

    /**
     * Four newlines give the blank row a height of several text lines; the view gets no tag, so
     * getView will not reuse it as a verse row.
     */
    fun createPlaceholderView(): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.adapter_compare_bible_item_layout, null)
        val viewHolder = ViewHolder()
        viewHolder.bindViews(view)

        viewHolder.verseIdTextView.visibility = View.GONE
        viewHolder.verseSelectedCheckBox.visibility = View.GONE
        viewHolder.noteFlagImageView.visibility = View.GONE
        viewHolder.versionNameTextView.visibility = View.GONE

        viewHolder.bibleVerseTextView.text = "\n\n\n\n"

        return view
    }

    /**
     * Returns true only when at least one entity is selected and every selected one is
     * highlighted; no selection gives false.
     */
    fun allSelectedHighlighted(): Boolean {
        var noneSelected = true
        entities.forEach {
            if (it.selected) {
                if (!it.hasHighlight) {
                    return false
                }
                noneSelected = false
            }
        }
        return !noneSelected
    }

    fun isSelectionMode() = selectionMode

    /**
     * Returns the adapter's own list, so changes to it change the rows.
     */
    fun getVerses() = entities

    /**
     * Excludes the trailing row, whose position equals entities.size.
     */
    fun isValidPosition(position: Int): Boolean = position in entities.indices

    /**
     * This and the next two methods walk entities in the same order, so index i in each result
     * refers to the same entity.
     */
    fun getSelectedEntities(): ArrayList<BibleVerseCompareEntity> {
        val selectedList = ArrayList<BibleVerseCompareEntity>()
        for (entity in entities) {
            if (entity.selected) {
                selectedList.add(entity)
            }
        }
        return selectedList
    }

    fun getSelectedVerseIds(): ArrayList<Int> {
        val selectedList = ArrayList<Int>()
        for (entity in entities) {
            if (entity.selected) {
                selectedList.add(entity.verseEntity.verseId)
            }
        }
        return selectedList
    }

    fun getSelectedResIds(): ArrayList<String> {
        val selectedList = ArrayList<String>()
        for (entity in entities) {
            if (entity.selected) {
                selectedList.add(entity.bibleResId)
            }
        }
        return selectedList
    }

    /**
     * Does nothing when already on, avoiding a needless redraw.
     */
    fun enableSelectionMode() {
        if (selectionMode) return
        selectionMode = true
        notifyDataSetChanged()
    }

    fun createShowMoreView(): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.bible_item_show_more_button, null)
        val clickView = view.findViewById<View>(R.id.bible_item_show_more_layout)!!
        val buttonTextView = view.findViewById<TextView>(R.id.bible_item_show_more_textView)!!
        buttonTextView.text = LocalizedStrings.buttonReadWholeChapter
        // The click asks the data source to load more and reloads the entities without re-applying
        // the scope; dataSource must have been set by setDataSource first.
        clickView.setOnClickListener {
            hasMore = true
            dataSource!!.loadMore(chapterUsfm)
            reloadEntities()
        }
        return view
    }

    /**
     * Positions past the end, including the trailing row, fall back to verse 1.
     */
    fun getVerseIdAt(position: Int): Int {
        if (entities.size > position) {
            return entities[position].verseEntity.verseId
        } else {
            return 1
        }
    }

    /**
     * Several versions share a verse id, so this returns the first row of that verse, or -1 when
     * none matches.
     */
    fun indexOfVerse(verseId: Int): Int {
        var index = 0
        for (entity in entities) {
            if (entity.verseEntity.verseId == verseId) {
                return index
            }
            index += 1
        }
        return -1
    }

    /**
     * Expects entities in ascending verse order and stops at the first id past end. For example, a
     * scope that parses to start 3 and end 5 over verses 1 to 10 keeps 3, 4 and 5 and clears
     * hasMore. An end below 0 returns the current list unchanged.
     */
    fun filterByScope(scope: String): ArrayList<BibleVerseCompareEntity> {
        val start = VerseRef.parseStartVerse(scope)
        val end = VerseRef.parseVerseNumber(scope)
        if (end < 0) return this.entities // Whole chapter.

        val entities = ArrayList<BibleVerseCompareEntity>()
        for (entity in this.entities) {
            if (entity.verseEntity.verseId > end) {
                hasMore = false
                return entities
            }
            if (entity.verseEntity.verseId < start) {
                continue
            }
            entities.add(entity)
        }
        // Also clears hasMore when only leading verses were dropped, since the loop then finishes
        // without hitting the early return.
        if (entities.size != this.entities.size) {
            hasMore = false
        }
        return entities
    }

    /**
     * Returns the first and last index of the first contiguous block for this verse, or [-1, -1]
     * when the id is not positive or absent; for example, ids [1,1,2,2,2,3] and verse 2 give [2,
     * 4].
     */
    fun findVerseRange(verseId: Int): IntArray {
        if (verseId <= 0) return intArrayOf(-1, -1)
        var start = -1
        var end = -1
        for (index in entities.indices) {
            val entity = entities[index]
            if (entity.verseEntity.verseId == verseId) {
                if (start < 0) start = index
                end = index
            } else if (start >= 0) {
                break // End of matching block, no need to continue.
            }
        }
        return intArrayOf(start, end)
    }

    /**
     * Replaces the list wholesale from the data source; dataSource must already be set.
     */
    fun reloadEntities() {
        this.entities = dataSource!!.getBibleVerseCompareEntities(chapterUsfm)
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Used by the secondary constructor as the default language lookup.
         */
        fun resolveLanguage(resourceId: String): String =
            ServiceLocator.bookRepository.getResourceLanguage(resourceId)
    }
}
