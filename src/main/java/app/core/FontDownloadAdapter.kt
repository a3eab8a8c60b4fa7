/*
 * Backs a list of fonts grouped by language. Each section holds a title row, a built-in default
 * row and the fonts from the font repository, with a divider between sections when two languages
 * are shown. Construction builds the rows, reads the saved font for each language into a selected
 * and a saved position, and registers a download listener that updates each row's status and
 * progress and then redraws. Clicking a row selects a completed font, and clicking its progress
 * bar starts or pauses its download. saveSelection persists only the languages whose selection
 * moved.
 */
package app.core

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.model.FontLanguage
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.tools.widget.CircleProgressBar

/**
 * fontLanguageType picks the sections: 1 is Chinese only, 2 English only, 3 Chinese then English,
 * and 4 English then Chinese. Any other value leaves fontLanguages uninitialized, so buildItems
 * throws.
 */
class FontDownloadAdapter(private val activity: Activity, private val fontLanguageType: Int) : BaseAdapter() {
    /**
     * Holds one entry per visible row in display order; every position field below and
     * downloadProgress index into it.
     */
    private val items = ArrayList<FontListItem>()
    private val checkedIcon: Int
    private val normalIcon: Int
    /**
     * These are the row indices of each section's built-in default row, and stay -1 while that
     * language is absent.
     */
    private var defaultChinesePosition = -1
    private var defaultEnglishPosition = -1
    /**
     * The saved position is the one read from preferences and the selected position is the current
     * pick; saveSelection compares the two.
     */
    private var savedChinesePosition = -1
    private var savedEnglishPosition = -1
    private var selectedChinesePosition = -1
    private var selectedEnglishPosition = -1
    private var chineseCount = 0
    private var englishCount = 0
    private lateinit var fontLanguages: ArrayList<FontLanguage>
    private lateinit var downloadManager: DownloadManager
    /**
     * Holds the progress percent for each row position.
     */
    private var downloadProgress = IntArray(0)

    init {
        buildItems()

        // Only the unchecked icon differs between themes; the checked icon is shared.
        val isLightTheme = ThemeUtils.isLightTheme()
        if (isLightTheme) {
            this.checkedIcon = R.drawable.checkbox_circle_checked
            this.normalIcon = R.drawable.checkbox_circle_normal
        } else {
            this.checkedIcon = R.drawable.checkbox_circle_checked
            this.normalIcon = R.drawable.checkbox_circle_normal_dark
        }

        // The listener is registered only after the rows exist, because every callback looks its
        // row up in items.
        setupDownloadListener()
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Returns the position itself, not the row.
     */
    override fun getItem(i: Int): Any {
        return i
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * This must match the three values getItemViewType returns, so recycled views are only handed
     * back to rows of the same kind.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

    override fun getItemViewType(i: Int): Int {
        val item = items[i]
        if (item.isTitle) {
            return 0
        }
        if (isDivider(item)) {
            return 1
        }
        return 2
    }

    fun loadEnglishFontPreference() {
        // The English default row is inserted first, so the position found below already counts
        // it.
        insertSystemEnglish()

        // When nothing is stored this falls back to crimson_text. A stored name that is neither
        // system nor a known font is cleared and the empty name is persisted, so the lookup below
        // falls back to the default row.
        var englishFile = SPSingleton.getInstance().getString("EnglishFont", "crimson_text")
        if (!englishFile.isNullOrEmpty() && englishFile != "system" && !DownloadStatusChecker.isKnownFont(englishFile)) {
            englishFile = ""
            SPSingleton.getInstance().putString("EnglishFont", englishFile)
        }

        findEnglishFontPosition(englishFile)
    }

    private fun buildItems() {
        items.clear()

        when (fontLanguageType) {
            0x1 -> {
                fontLanguages = arrayListOf(FontLanguage.Chinese)
            }
            0x2 -> {
                fontLanguages = arrayListOf(FontLanguage.English)
            }
            0x3 -> {
                fontLanguages = arrayListOf(FontLanguage.Chinese, FontLanguage.English)
            }
            0x4 -> {
                fontLanguages = arrayListOf(FontLanguage.English, FontLanguage.Chinese)
            }
        }

        for (i in fontLanguages.indices) {
            val convertedFontResources = ListConverter.toArrayList(ServiceLocator.fontRepository().getResourcesForLanguage(fontLanguages[i]))

            if (fontLanguages[i] == FontLanguage.Chinese) {
                // The counts are kept to compute where the second section's default row will land.
                chineseCount = convertedFontResources.size
            } else if (fontLanguages[i] == FontLanguage.English) {
                englishCount = convertedFontResources.size
            }

            addTitleItem(LanguageUtils.getFontDisplayName(fontLanguages[i]))

            for (fontResource in convertedFontResources) {
                addFontItem(fontResource)
            }

            if (i != fontLanguages.size - 1 && (fontLanguageType == 0x3 || fontLanguageType == 0x4)) {
                addDivider()
            }
        }

        // The built-in default follows its section title; in the second section it also comes after
        // the first section's title, default and divider and the second title.
        when (fontLanguageType) {
            0x3 -> {
                defaultChinesePosition = 1
                // For example, with 3 Chinese fonts: the Chinese default is at 1, its fonts at 2
                // to 4, the divider at 5, the English title at 6 and the English default at 7,
                // which is 3 + 4.
                defaultEnglishPosition = chineseCount + 4
            }
            0x4 -> {
                defaultEnglishPosition = 1
                defaultChinesePosition = englishCount + 4
            }
            0x1 -> {
                defaultChinesePosition = 1
            }
            0x2 -> {
                defaultEnglishPosition = 1
            }
        }

        // Preferences load in section order because each load inserts a default row and shifts
        // every later row down by one; loading the second section first would put its default at
        // the wrong index.
        when (fontLanguageType) {
            0x1 -> loadChineseFontPreference()
            0x3 -> {
                loadChineseFontPreference()
                loadEnglishFontPreference()
            }
            0x4 -> {
                loadEnglishFontPreference()
                loadChineseFontPreference()
            }
            0x2 -> loadEnglishFontPreference()
        }

        // The array is sized only now, after both default rows were inserted, so it has one slot
        // per row, including titles and dividers.
        if (!items.isEmpty()) {
            downloadProgress = IntArray(items.size)
        }
    }

    private fun setupDownloadListener() {
        downloadManager = DownloadManager(activity)
        downloadManager.addListener(object : DownloadManager.DownloadListener {
            // Marks the row with status 2, the value toggleDownload assigns on pause. Unknown ids
            // give -1 and are ignored, as in the other callbacks.
            override fun onError(fileId: String, errCode: Int) {
                val position = findFileIndex(fileId)
                if (position >= 0) {
                    items[position].entity.downloadStatus = 2
                    notifyDataSetChanged()
                }
            }

            override fun onStatusChanged(fileId: String, status: Int, fresh: Boolean) {
                // Redraws only for in-progress statuses of rows in this list; the row's own status
                // is not changed here.
                if (DownloadStatusChecker.isInProgress(status) && findFileIndex(fileId) >= 0) {
                    notifyDataSetChanged()
                }
            }

            override fun onBatchFinished() {
            }

            override fun onQueued(fileId: String) {
            }

            override fun onProgress(fileId: String, percent: Int) {
                val position = findFileIndex(fileId)
                if (position >= 0) {
                    val entity = items[position].entity
                    // Progress for an entity not marked as downloading resets its bar and, unless
                    // the entity is paused, asks the manager to retry.
                    if (entity.downloadStatus != 1) {
                        downloadProgress[position] = 0
                        if (entity.downloadStatus != 2) {
                            downloadManager.retryDownload(fileId)
                        }
                    } else if (entity.fileSize == 0L) {
                        downloadProgress[position] = 100
                    } else {
                        downloadProgress[position] = percent
                    }
                    notifyDataSetChanged()
                }
            }

            // Only a row in status 1 moves to 3, so a row that was paused or failed in the
            // meantime keeps its status.
            override fun onCompleted(fileId: String) {
                val position = findFileIndex(fileId)
                if (position >= 0) {
                    val entity = items[position].entity
                    if (entity.downloadStatus == 1) {
                        entity.downloadStatus = 3
                        notifyDataSetChanged()
                    }
                }
            }
        })
    }

    fun refreshDownloads() {
        downloadManager.refresh()
    }

    fun loadChineseFontPreference() {
        insertChineseDefault()

        var chineseFile = SPSingleton.getInstance().getString("ChineseFont", "")
        if (!chineseFile.isNullOrEmpty() && !DownloadStatusChecker.isKnownFont(chineseFile)) {
            chineseFile = ""
            SPSingleton.getInstance().putString("ChineseFont", chineseFile)
        }

        findChineseFontPosition(chineseFile)
    }

    /**
     * Only completed fonts can be selected. An en entity sets the English slot and any other
     * language sets the Chinese one; nothing is written until saveSelection runs.
     */
    fun selectFont(position: Int) {
        val entity = items[position].entity
        if (DownloadStatusChecker.isCompleted(entity.downloadStatus)) {
            if (entity.language == "en") {
                selectedEnglishPosition = position
            } else {
                selectedChinesePosition = position
            }
            notifyDataSetChanged()
        }
    }

    fun toggleDownload(position: Int) {
        val entity = items[position].entity
        val fileId = entity.fileId

        // Rows in status 3 or 5 ignore clicks, with no redraw.
        if (entity.downloadStatus == 3 || entity.downloadStatus == 5) {
            return
        }

        // An in-progress row is paused and marked 2 at once, without waiting for a callback.
        if (DownloadStatusChecker.isInProgress(entity.downloadStatus)) {
            DownloadRepository.pauseDownloadWithCallback(fileId)
            entity.downloadStatus = 2
        } else if (!SPSingleton.getInstance().getBoolean("forceUpgrade", false)) {
            DownloadRepository.startDownloadWithCallback(fileId, ResourceDownloadPriority.High)
            entity.downloadStatus = 1
        }

        notifyDataSetChanged()
    }

    /**
     * Scans font rows only and takes the first whose fontFileName equals the name; with no match,
     * the selection falls back to the default row. Copying it into the saved position means
     * saveSelection sees no change until the user picks another row.
     */
    fun findChineseFontPosition(fontFileName: String?) {
        var found = false
        var i = 0
        val size = items.size
        while (i < size) {
            val item = items[i]
            if (!item.isTitle && !isDivider(item) && item.fontFileName == fontFileName) {
                selectedChinesePosition = i
                found = true
                break
            }
            i++
        }

        if (!found) {
            selectedChinesePosition = defaultChinesePosition
        }

        savedChinesePosition = selectedChinesePosition
    }

    /**
     * Uses the same scan as findChineseFontPosition, for the English slots.
     */
    fun findEnglishFontPosition(fontFileName: String?) {
        var found = false
        var i = 0
        val size = items.size
        while (i < size) {
            val item = items[i]
            if (!item.isTitle && !isDivider(item) && item.fontFileName == fontFileName) {
                selectedEnglishPosition = i
                found = true
                break
            }
            i++
        }

        if (!found) {
            selectedEnglishPosition = defaultEnglishPosition
        }

        savedEnglishPosition = selectedEnglishPosition
    }

    /**
     * Returns the first row with this fileId whose isDownloaded flag is set, or -1 if there is
     * none.
     */
    private fun findFileIndex(fileId: String): Int {
        var i = 0
        val size = items.size
        while (i < size) {
            if (items[i].fileId == fileId && items[i].isDownloaded) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Each language is written only if its selection moved, storing that row's fontFileName; the
     * activity result 514 is set once if either one moved.
     */
    fun saveSelection() {
        if (selectedChinesePosition != savedChinesePosition || selectedEnglishPosition != savedEnglishPosition) {
            if (selectedChinesePosition != savedChinesePosition) {
                val fileId = items[selectedChinesePosition].fontFileName
                SPSingleton.getInstance().putString("ChineseFont", fileId)
                DimenUtils.onChineseFontSelected()
            }

            if (selectedEnglishPosition != savedEnglishPosition) {
                val fileId = items[selectedEnglishPosition].fontFileName
                SPSingleton.getInstance().putString("EnglishFont", fileId)
                DimenUtils.onEnglishFontSelected()
            }

            activity.setResult(514)
        }
    }

    /**
     * Inserted at defaultEnglishPosition, which must already point just after the English title.
     * It gets fileId system and status 3, the value onCompleted assigns.
     */
    fun insertSystemEnglish() {
        val item = ResourceEntity(
            resourceName = Strings.getSystemFontTitle(),
            language = "en"
        )
        item.fileId = "system"
        item.downloadStatus = 3
        insertFontItem(item, defaultEnglishPosition)
    }

    /**
     * Works like insertSystemEnglish for the Chinese section, but sets no fileId.
     */
    fun insertChineseDefault() {
        val item = ResourceEntity(
            resourceName = Strings.getSystemFontTitle(),
            language = "zh-Hans"
        )
        item.downloadStatus = 3
        insertFontItem(item, defaultChinesePosition)
    }

    private fun isDivider(item: FontListItem): Boolean {
        return item.entity == null && item.title == null
    }

    private fun addTitleItem(title: String?) {
        val item = FontListItem(null)
        item.title = title
        items.add(item)
    }

    private fun addDivider() {
        val item = FontListItem(null)
        item.title = null
        items.add(item)
    }

    /**
     * The item keeps a copy of the status as it is now; getView reads the entity's live status
     * instead.
     */
    private fun addFontItem(entity: ResourceEntity) {
        val item = FontListItem(entity)
        item.title = entity.resourceName
        item.downloadStatus = entity.downloadStatus
        items.add(item)
    }

    /**
     * Shifts every row at or after position down by one.
     */
    private fun insertFontItem(entity: ResourceEntity, position: Int) {
        val item = FontListItem(entity)
        item.title = entity.resourceName
        item.downloadStatus = entity.downloadStatus
        items.add(position, item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]

        // Title and divider rows are inflated fresh each time and ignore convertView.
        if (item.isTitle) {
            return createTitleView(position, parent)
        }

        if (isDivider(item)) {
            return createDividerView(parent)
        }

        var view: View
        // Font rows reuse convertView; getViewTypeCount ensures it came from another font row.
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.font_download_item, null as ViewGroup?)!!
        } else {
            view = convertView
        }

        val entity = items[position].entity
        val checkImage = view.findViewById(R.id.font_item_Check_Image) as ImageView
        val titleView = view.findViewById(R.id.font_item_title_TextView) as TextView
        val sizeView = view.findViewById(R.id.font_item_size_TextView) as TextView
        val progressBar = view.findViewById(R.id.font_item_progressbar) as CircleProgressBar

        titleView.setText(entity.resourceName)
        titleView.setTypeface(DimenUtils.getTypeface(entity.resourceId))

        // A completed font shows the check icon, highlighted when the row is the selected Chinese
        // or English one; any other row shows its size and progress.
        if (DownloadStatusChecker.isCompleted(entity.downloadStatus)) {
            if (position == selectedChinesePosition || position == selectedEnglishPosition) {
                titleView.setTextColor(ThemeColors.selectedTextColor)
            } else {
                titleView.setTextColor(ThemeColors.normalTextColor)
            }

            checkImage.setVisibility(View.VISIBLE)
            progressBar.setVisibility(View.GONE)
            sizeView.setText("")

            if (position == selectedChinesePosition || position == selectedEnglishPosition) {
                checkImage.setImageResource(checkedIcon)
            } else {
                checkImage.setImageResource(normalIcon)
            }
        } else {
            if (entity.fileSize != 0L) {
                sizeView.setText(FileSizeFormatter.format(entity.fileSize))
            } else {
                sizeView.setText("")
            }

            checkImage.setVisibility(View.GONE)
            progressBar.setVisibility(View.VISIBLE)
            updateProgressBar(progressBar, entity.downloadStatus, downloadProgress[position])
        }

        // Listeners are set again on every bind because a recycled view still carries the previous
        // position's listeners.
        view.setOnClickListener { selectFont(position) }

        progressBar.setOnClickListener { toggleDownload(position) }

        return view
    }

    fun updateProgressBar(progressBar: CircleProgressBar, status: Int, progress: Int) {
        // Statuses 3 and 5 hide the bar, though its state is still updated.
        if (status == 3 || status == 5) {
            progressBar.setVisibility(View.GONE)
        }
        progressBar.setDownloadState(status, progress)
    }

    private fun createTitleView(position: Int, parent: ViewGroup): View {
        val item = items[position]
        val view = LayoutInflater.from(activity).inflate(R.layout.font_download_title, parent, false)!!
        val titleView = view.findViewById(R.id.font_download_title_TextView) as TextView
        titleView.setText(item.title)
        return view
    }

    private fun createDividerView(parent: ViewGroup): View {
        return LayoutInflater.from(activity).inflate(R.layout.font_download_divider, parent, false)!!
    }

    companion object
}
