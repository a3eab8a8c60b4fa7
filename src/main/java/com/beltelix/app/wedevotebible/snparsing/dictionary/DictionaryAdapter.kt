/*
 * Fills a list with dictionary resources grouped under language headings, marks rows whose trial
 * has run out, and sends taps to the reader, a resource info view or a get-or-remove dialog.
 * loadResourceNames rebuilds items and trialExpiredFlags together from the database. It loads
 * dictionaries for one chapter, or all dictionaries when no chapter is given, and it remembers
 * that chapter and verse. getView then fills each row, refreshes the row's expired flag and
 * attaches onItemClick. The remembered chapter and verse are reused when the reader is launched
 * and when the list is reloaded after a removal.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.BibleVersionListAdapter
import app.core.LanguageUtils
import app.core.ListConverter
import app.core.LocalizedStrings
import app.core.ResourceGetDialog
import app.core.ReadingTracker
import app.core.ResourceListItem
import app.core.ServiceLocator
import app.core.ThemeColors
import app.core.VerseRef
import app.core.logEvent
import app.core.userResourceBl
import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceEntity
import java.util.Locale

/** 字典资源列表，按语言分组显示 */
class DictionaryAdapter(activity: Activity, private val listener: NameListCallback) :
        BibleVersionListAdapter(activity) {
    /**
     * Chapter passed to the last loadResourceNames call. Null means all dictionaries were listed,
     * and launchReader then picks a chapter from the resource itself.
     */
    private var currentChapterUsfm: String? = null
    /**
     * Verse from the last load, sent to the reader and reused when the list is rebuilt after a
     * removal.
     */
    private var selectedVerse = 0

    /** 列表位置是否对应试用过期资源 */
    val trialExpiredFlags = ArrayList<Boolean>()

    /**
     * This list reports High as its download priority to the base adapter.
     */
    override val downloadPriority: ResourceDownloadPriority
        get() = ResourceDownloadPriority.High

    /**
     * Receives the names returned by loadResourceNames when the list is rebuilt from the
     * expired-trial dialog.
     */
    fun interface NameListCallback {
        fun onNamesLoaded(nameList: ArrayList<String>)
    }

    /**
     * Left empty because rows are filled only by loadResourceNames.
     */
    override fun loadItems() {}

    /**
     * Negative positions are ignored, and any status change redraws the whole list.
     */
    override fun setItemStatus(i: Int, status: Int) {
        if (i < 0) return
        items[i].status = status
        notifyDataSetChanged()
    }

    /**
     * Rows flagged as trial-expired open the get-or-remove dialog instead of the base action.
     */
    override fun performAction(position: Int) {
        if (trialExpiredFlags[position]) {
            showObtainDialog(items[position].resourceId!!)
            return
        }
        super.performAction(position)
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val item = items[position]
        // Resource rows get a full version view; heading rows fall through to the group or title
        // views at the end.
        if (!item.isTitle) {
            val itemView = createVersionView(position, true)
            val nameTextView = itemView.findViewById<TextView>(R.id.bible_version_item_TextView)
            val update = itemView.findViewById<TextView>(R.id.bible_version_item_update)
            val updateInfo = itemView.findViewById<DotView>(R.id.bible_version_item_info_update)
            val triedTextView = itemView.findViewById<TextView>(R.id.bible_version_tried_TextView)
            val cloud = itemView.findViewById<ImageView>(R.id.bible_version_cloud_ImageView)
            val subTextView = itemView.findViewById<TextView>(R.id.bible_version_sub_TextView)
            subTextView.visibility = View.VISIBLE
            subTextView.text = Html.fromHtml(item.resource.resourceCopyright).toString().trim()

            nameTextView.setTextColor(ThemeColors.textColor)
            update.visibility = View.GONE
            updateInfo.visibility = View.GONE
            // Status 5 shows the update label and dot; every other status hides them.
            if (item.status == 5) {
                update.visibility = View.VISIBLE
                updateInfo.visibility = View.VISIBLE
            }
            // The flag is reset on every bind and set again only if the trial has run out, so it
            // follows the current clock rather than the time of the last load.
            trialExpiredFlags[position] = false
            when (item.resource.resourceEditions) {
                2 -> {
                    triedTextView.text = LocalizedStrings.labelResourceTrial
                    triedTextView.visibility = View.VISIBLE
                    val subText: CharSequence
                    val leftTime =
                            item.resource.trialEndTime * 1000 - System.currentTimeMillis()
                    // trialEndTime is multiplied by 1000 so it can be compared in milliseconds. A
                    // negative remainder marks the row expired and shows the expiry message in the
                    // accent colour.
                    if (leftTime < 0) {
                        subText = LocalizedStrings.messageTrialExpired
                        subTextView.text = subText
                        subTextView.setTextColor(ThemeColors.accentColor)
                        trialExpiredFlags[position] = true
                    } else {
                        // Whole days left, rounded down. formatTrialDays adds one, so 36 hours
                        // left gives 1 here and shows 2, and exactly 0 ms left shows 1.
                        subText = formatTrialDays(leftTime / (1000 * 60 * 60 * 24))
                        subTextView.text = subText
                    }
                    triedTextView.setBackgroundResource(
                            R.drawable.selector_button_orange_corner_4dp_bg
                    )
                }
                // Editions 0 only shows the cloud icon and leaves the trial label as inflated.
                0 -> {
                    cloud.visibility = View.VISIBLE
                }
                else -> {
                    triedTextView.visibility = View.GONE
                    cloud.visibility = View.GONE
                }
            }
            nameTextView.text = item.displayName
            // The listener captures this row's item and position, which must still match items and
            // trialExpiredFlags when the row is tapped.
            itemView.setOnClickListener { onItemClick(item, this, position, it) }
            return itemView
        }

        return if (item.isGroup) createGroupView(position, parent)
        else createTitleView(position, parent)
    }

    /** 取资源包含的第一卷书的第一章作为入口，无数据时默认马太福音第一章 */
    fun getChapterReference(resourceId: String): String {
        val bookList =
                ServiceLocator.userResourceBl().getResourceIdList(resourceId)
        // A resource with no books falls back to Matthew 1. Otherwise the first listed book's
        // chapter 1 is used, so a list starting with GEN gives GEN.1.
        if (bookList.isEmpty()) return "MAT.1"
        return bookList[0] + ".1"
    }

    /**
     * Builds the days-remaining text from the localized format using days + 1 and colours the
     * number in the accent colour. The span runs from the first occurrence of the number to the
     * next space found at least two characters after it. For a text like "3 days left" (days = 2)
     * it covers "3 days". With no later space only the digits are coloured, and if the number is
     * not found the text comes back uncoloured.
     */
    @Suppress("SpellCheckingInspection")
    fun formatTrialDays(days: Long): SpannableString {
        val dayText = (days + 1).toString()
        val leftTip = LocalizedStrings.labelTrialDaysRemaining
        val fullText = String.format(Locale.US, leftTip, days + 1)
        val spannableString = SpannableString(fullText)
        val numberStart = spannableString.indexOf(dayText)
        if (numberStart < 0) return spannableString
        val numberEnd =
                spannableString.indexOf(
                        ' ',
                        numberStart + dayText.length + 1
                )
        if (numberEnd < 0) {
            val foregroundColorSpan = ForegroundColorSpan(ThemeColors.accentColor)
            spannableString.setSpan(
                    foregroundColorSpan,
                    numberStart,
                    numberStart + dayText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannableString
        }
        val foregroundColorSpan = ForegroundColorSpan(ThemeColors.accentColor)
        spannableString.setSpan(
                foregroundColorSpan,
                numberStart,
                numberEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /** 按章节加载字典资源并按语言分组，返回版本类型为 0 的资源名称 */
    fun loadResourceNames(
            chapterUsfm: String?,
            verse: Int
    ): ArrayList<String> {
        // The chapter and verse are saved before loading so the reader and later reloads reuse
        // them.
        currentChapterUsfm = chapterUsfm
        selectedVerse = verse
        // Items and flags are cleared together so positions in both lists stay aligned.
        items.clear()
        trialExpiredFlags.clear()
        val db = ServiceLocator.userResourceBl()
        val resourceList: ArrayList<ResourceEntity> =
                if (chapterUsfm == null) {
                    ListConverter.toArrayList(db.getDictionaryEntities())
                } else {
                    // With a chapter, only dictionaries for that chapter's book are fetched.
                    val bookId = VerseRef.parseBookChapter(chapterUsfm).book!!
                    ListConverter.toArrayList(db.getDictionaryEntitiesForBook(bookId))
                }
        val names = ArrayList<String>()
        // An empty result leaves the list empty and returns no names, and no no-content heading is
        // added.
        if (!resourceList.isEmpty()) {
            val currentLang = LanguageUtils.currentLanguage
            val getLanguageList = LanguageUtils.sortedLanguageCodes
            // Languages are walked in LanguageUtils order, so a resource whose language is not in
            // that list gets no row. Each language's heading is added once, before its first
            // resource. Each add is followed by one false flag to keep trialExpiredFlags in step
            // with the rows, and getView later sets the real values.
            for (language in getLanguageList) {
                var isAdd = true
                var hasLang = false
                for (resource in resourceList) {
                    if (resource.language == language) {
                        if (isAdd) {
                            addPlainTitle(LanguageUtils.getLanguageLabel(language))
                            trialExpiredFlags.add(false)
                            isAdd = false
                        }
                        hasLang = true
                        insertResource(resource)
                        trialExpiredFlags.add(false)
                    }
                }
                // If the current language has no dictionary here, its native name is still shown
                // with a no-content note under it.
                if (language == currentLang && !hasLang) {
                    addPlainTitle(LanguageUtils.getNativeLanguageName(language))
                    trialExpiredFlags.add(false)
                    addSectionTitle(LocalizedStrings.labelNoContentInCurrentLanguage)
                    trialExpiredFlags.add(false)
                }
            }
            // Names come from every fetched resource with editions 0, whatever its language and
            // whether or not it got a row.
            for (resource in resourceList) {
                if (resource.resourceEditions == 0) {
                    names.add(resource.resourceName)
                }
            }
        }

        return names
    }

    /**
     * The listener passes the pressed button index to onOptionSelected, which acts only on indexes
     * 1 and 3.
     */
    fun showObtainDialog(resId: String) {
        CommAlertDialog.newBuilder(activity)
                .setTitle(LocalizedStrings.messageTrialExpired)
                .setStartText(LocalizedStrings.labelGetDictionary)
                .setMiddleText(LocalizedStrings.labelRemoveDictionary)
                .setEndText(LocalizedStrings.buttonTitleCancel)
                .setGravity(Gravity.BOTTOM)
                .setMarginVisible()
                .setOnViewClickListener { dialog, view, index ->
                    onOptionSelected(resId, this, dialog, view, index)
                }
                .show()
    }

    private fun launchReader(position: Int) {
        val intent = Intent()
        intent.setClass(activity, DictionaryReadActivity::class.java)
        // With no chapter from the last load, the reader opens at chapter 1 of the resource's
        // first book.
        val chapterRef = currentChapterUsfm
        if (chapterRef == null) {
            val resId = items[position].resourceId
            intent.putExtra("ChapterUsfm", getChapterReference(resId))
        } else {
            intent.putExtra("ChapterUsfm", chapterRef)
        }
        intent.putExtra("bibleVerses", selectedVerse)
        intent.putExtra("ResourceId", items[position].resourceId)
        intent.putExtra("Editions", items[position].resource.resourceEditions)
        activity.startActivity(intent)
    }

    companion object {
        private fun onItemClick(
                item: ResourceListItem,
                adapter: DictionaryAdapter,
                position: Int,
                view: View
        ) {
            // Title rows do nothing, and expired rows open the get-or-remove dialog before any
            // status check.
            if (item.isTitle) return
            if (adapter.trialExpiredFlags[position]) {
                adapter.showObtainDialog(item.resource.resourceId)
                return
            }

            // Only statuses 3 and 5 open the reader; any other status shows the resource info
            // instead.
            if (item.status != 3
                    && item.status != 5
            ) {
                adapter.openResourceInfo(position)
                return
            }
            adapter.launchReader(position)
        }

        private fun onOptionSelected(
                resId: String,
                adapter: DictionaryAdapter,
                dialog: Dialog,
                view: View,
                selectedIndex: Int
        ) {
            when (selectedIndex) {
                // Removes the resource and rebuilds the list for the same chapter and verse.
                // notifyDataSetChanged is needed because loadResourceNames does not notify, and
                // the listener then gets the new names.
                3 -> {
                    ServiceLocator.userResourceBl().removeResource(resId)
                    val names =
                            adapter.loadResourceNames(
                                    adapter.currentChapterUsfm,
                                    adapter.selectedVerse
                            )
                    adapter.notifyDataSetChanged()
                    adapter.listener.onNamesLoaded(names)
                }
                // Logs the event and opens the get dialog for this resource; any other index does
                // nothing here.
                1 -> {
                    ReadingTracker.logEvent("V4_Dictionary_Try_End_Obtain", resId)
                    ResourceGetDialog(adapter.activity, resId).show()
                }
            }
        }
    }
}
