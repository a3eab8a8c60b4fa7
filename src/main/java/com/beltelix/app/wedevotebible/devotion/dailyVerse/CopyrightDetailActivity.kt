package com.beltelix.app.wedevotebible.devotion.dailyVerse

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.core.ActivityLifecycleRegistry
import app.core.ImageLoader
import app.core.JsonUtils
import app.core.EpisodePlayer as KmmPlatHelper
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.SearchKeys
import app.core.Strings
import app.core.devotionalService
import app.core.ThemeColors
import app.core.ToastUtils
import app.core.WebViewUtils
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.google.gson.reflect.TypeToken
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataStatus
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalCopyrightHolderEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import java.util.Locale

/**
 * 版权详情页
 */
class CopyrightDetailActivity : RootActivity() {

    /**
     * Parsed from the intent extra in onCreate; refreshContent reads it, so it must be set before
     * the first refresh.
     */
    private lateinit var devotionalCopyrightHolderEntity: DevotionalCopyrightHolderEntity
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder builds a TitleHolder for any
     * type other than itemViewType.
     */
    private var itemViewType = 0
    private val headerViewType = 1

    /**
     * Updated on each refreshContent; TitleHolder compares its display name with a header's
     * language to pick the short title.
     */
    private var currentLanguage: String = ""

    private lateinit var customRecyclerView: CustomRecyclerView
    private lateinit var titleView: CommTopTitleLayout
    private lateinit var introImageView: ImageView
    private lateinit var introWebView: WebView
    private lateinit var urlTextView: TextView
    private lateinit var allTextView: TextView

    private val channelAdapter = ChannelAdapter()

    /**
     * Cleared and refilled by every refreshContent, then handed whole to channelAdapter.
     */
    private val channelList = mutableListOf<DevotionalChannelEntity>()

    /**
     * Only ChannelCopyrightHolder changes trigger a refresh, and runOnUiThread keeps the view
     * updates on the main thread whichever thread calls onDataChanged.
     */
    private val dataChangeListener = object : ActivityLifecycleRegistry.DataListener {
        override fun onDataChanged(type: DataType) {
            when (type) {
                DataType.ChannelCopyrightHolder -> {
                    runOnUiThread { refreshContent() }
                }
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, setup stops before any view or the entity is
        // initialised. onDestroy mirrors this with its launchLoading() branch.
        if (launchLoading()) return
        setContentView(R.layout.activity_copyright_detail_layout)
        bindViews()

        // The WebView is configured here, before refreshContent loads any HTML into it.
        WebViewUtils.setupWebView(introWebView, this@CopyrightDetailActivity, ThemeColors.defaultBackground)

        customRecyclerView.adapter = channelAdapter

        val entityStr = intent.getStringExtra("copyrightHolderEntity")
        val type = object : TypeToken<DevotionalCopyrightHolderEntity>() {}.type
        // Gson needs the TypeToken's Type to build a DevotionalCopyrightHolderEntity from the JSON
        // string.
        devotionalCopyrightHolderEntity = JsonUtils.getGson().fromJson(entityStr, type) as DevotionalCopyrightHolderEntity
        titleView.setTitle(LocalizedStrings.buttonMoreInfo)
        allTextView.text = LocalizedStrings.contentSeparator

        refreshContent()

        // Registered only after the first refresh; onDestroy removes it again.
        ActivityLifecycleRegistry.addDataListener(dataChangeListener)

        urlTextView.setOnClickListener { openCopyrightUrl(it) }
    }

    /**
     * Must run after setContentView, because every lateinit view field used later is assigned
     * here.
     */
    fun bindViews() {
        customRecyclerView = findViewById<CustomRecyclerView>(R.id.copyright_detail_element_RecycleView)
        titleView = findViewById<CommTopTitleLayout>(R.id.copyright_detail_element_Title)
        introImageView = findViewById<ImageView>(R.id.copyright_detail_introduction_ImageView)
        introWebView = findViewById<WebView>(R.id.copyright_detail_introduction_WebView)
        urlTextView = findViewById<TextView>(R.id.copyright_detail_url_TextView)
        allTextView = findViewById<TextView>(R.id.copyright_detail_review_all_TextView)
    }

    /**
     * Each of url, description and imgPath is shown only when non-empty; otherwise its view is set
     * to GONE.
     */
    private fun refreshContent() {
        if (!devotionalCopyrightHolderEntity.url.isNullOrEmpty()) {
            urlTextView.text = devotionalCopyrightHolderEntity.url
        } else {
            urlTextView.visibility = View.GONE
        }

        if (!devotionalCopyrightHolderEntity.description.isNullOrEmpty()) {
            introWebView.visibility = View.VISIBLE
            // The style block is put before the description so the page and rich-content
            // backgrounds stay transparent over the themed WebView background.
            WebViewUtils.loadHtmlContent(
                introWebView,
                "<style>html, body, .rich-content { background-color: transparent !important; }</style>" + devotionalCopyrightHolderEntity.description
            )
        } else {
            introWebView.visibility = View.GONE
        }

        if (!devotionalCopyrightHolderEntity.imgPath.isNullOrEmpty()) {
            ImageLoader.loadImage(
                imageView = introImageView,
                picUrl = devotionalCopyrightHolderEntity.imgPath,
                defaultResourceId = R.drawable.default_img_rectangle,
                corner = 8
            )
        } else {
            introImageView.visibility = View.GONE
        }

        val channelsByLanguage = ServiceLocator.devotionalService().getChannelsByLanguage(devotionalCopyrightHolderEntity.copyrightHolderId)
        channelList.clear()

        // The current language's channels come first, followed by the other languages
        currentLanguage = LanguageUtils.currentLanguage()
        addLanguageSection(channelsByLanguage, currentLanguage)

        // The current language is skipped here because it was already added first.
        for (item in LanguageUtils.getSortedLanguageCodes()) {
            if (currentLanguage != item) {
                addLanguageSection(channelsByLanguage, item)
            }
        }

        channelAdapter.setDataList(channelList)
    }

    /**
     * Adds a header row and then the channels for one language, skipping empty codes and languages
     * with no or empty lists. Example: with the map {"en": [a, b]} and code "en", it adds a header
     * carrying the display name of "en" and the count 2, then a and b, giving three rows.
     */
    private fun addLanguageSection(channelsByLanguage: Map<String, List<DevotionalChannelEntity>>, languageCode: String) {
        if (languageCode.isEmpty()) return
        channelsByLanguage[languageCode]?.takeIf { it.isNotEmpty() }?.let {
            // Header row for the language section; a channelId of 0 marks it as a title item
            channelList.add(
                DevotionalChannelEntity(
                    0L, 0L, 0L, LanguageUtils.getLanguageDisplayName(languageCode), "", 0L, 0L, "", "", 0L,
                    0L, 0L, 0L, "", it.size.toLong(), 0L, 0L, 0L, 0L, 0L, false
                )
            )
            channelList.addAll(it)
        }
    }

    private inner class ChannelAdapter : BaseRecycleAdapter<DevotionalChannelEntity, BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
            return when (type) {
                itemViewType -> ChannelItemHolder(parent)
                else -> TitleHolder(parent)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Rows whose channelId is 0 are headers; every other id is a channel row.
            return when (getDataList()!![position].channelId) {
                0L -> headerViewType
                else -> itemViewType
            }
        }
    }

    private inner class TitleHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.copyright_title_layout) {

        private lateinit var item: DevotionalChannelEntity

        private val titleNameTextView: TextView = itemView.findViewById<TextView>(R.id.copyright_title_name_TextView)
        private val countTextView: TextView = itemView.findViewById<TextView>(R.id.copyright_title_count_TextView)

        /**
         * Header rows use the plain title for the current language. Other languages get their
         * display name in full-width parentheses, for example title + "（中文）" while the current
         * language is English.
         */
        override fun <T> bindData(data: T, position: Int) {
            super.bindData(data, position)
            item = data as DevotionalChannelEntity
            val currentLanguageTwo = LanguageUtils.getLanguageDisplayName(currentLanguage)
            if (currentLanguageTwo == item.language) {
                titleNameTextView.text = Strings.tabTitleBread
            } else {
                titleNameTextView.text = Strings.tabTitleBread + "（${item.language}）"
            }
            // The count is formatted with Locale.US so digits stay the same in every app language.
            countTextView.text = LocalizedStrings.productCountText.format(Locale.US, item.episodeCount)
        }
    }

    private inner class ChannelItemHolder(parent: ViewGroup) : BaseViewHolder(
        parent,
        R.layout.bread_collection_item_layout,
    ), View.OnClickListener {

        private lateinit var item: DevotionalChannelEntity

        private val coverImageView: ImageView = itemView.findViewById<ImageView>(R.id.breed_collection_cover_ImageView)
        private val titleTextView: TextView = itemView.findViewById<TextView>(R.id.breed_collection_title_TextView)
        private val infoTextView: TextView = itemView.findViewById<TextView>(R.id.breed_collection_info_TextView)
        private val typeImageView: ImageView = itemView.findViewById<ImageView>(R.id.breed_collection_type_ImageView)
        private val contentTextView: TextView = itemView.findViewById<TextView>(R.id.bread_collection_content_TextView)
        private val emptyTextView: TextView = itemView.findViewById<TextView>(R.id.breed_collection_empty_TextView)
        private val newTextView: TextView = itemView.findViewById<TextView>(R.id.breed_collection_new_TextView)

        private var position: Int = 0

        /**
         * Set once per holder; onClick uses whichever item was bound most recently.
         */
        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Visibility and text size are reset on every bind because holders are reused across rows.
         */
        override fun <T> bindData(data: T, position: Int) {
            super.bindData(data, position)
            this@ChannelItemHolder.position = position
            item = data as DevotionalChannelEntity
            coverImageView.visibility = View.VISIBLE
            titleTextView.visibility = View.VISIBLE
            titleTextView.textSize = 16f
            infoTextView.visibility = View.VISIBLE
            contentTextView.visibility = View.VISIBLE
            typeImageView.visibility = View.VISIBLE
            emptyTextView.visibility = View.GONE
            ImageLoader.loadImage(
                imageView = coverImageView,
                picUrl = item.imgPath,
                defaultResourceId = R.drawable.default_img_square,
                corner = 8
            )
            SearchKeys.setIndentedText(titleTextView, item.channelName)
            // Finished channels use the finished-episode label and others the episode-limit label,
            // both formatted with episodeCount.
            if (item.isFinished == DataStatus.Valid.value) {
                infoTextView.text = LocalizedStrings.labelFinishEpisode().format(Locale.US, item.episodeCount)
            } else {
                infoTextView.text = LocalizedStrings.episodeLimitText.format(Locale.US, item.episodeCount)
            }
            // Html.fromHtml turns the HTML description into plain text for the TextView.
            contentTextView.text = Html.fromHtml(item.description).toString()
            typeImageView.setImageResource(KmmPlatHelper.typeIconRes(item.channelType))
            // Set in both branches so a reused holder does not keep the badge from an earlier row.
            if (item.isNewPublished) {
                newTextView.visibility = View.VISIBLE
            } else {
                newTextView.visibility = View.GONE
            }
        }

        /**
         * Opens the tapped channel by its channelId.
         */
        override fun onClick(v: View) {
            ToastUtils.openChannel(this@CopyrightDetailActivity, item.channelId)
        }
    }

    /**
     * Any exception from parsing the link or starting the ACTION_VIEW activity, such as no app to
     * open it, is only printed.
     */
    private fun openCopyrightUrl(view: View) {
        try {
            val uri = Uri.parse(devotionalCopyrightHolderEntity.url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // When launchLoading is true, onCreate returned before the views and listener were set up,
        // so only super.onDestroy runs.
        if (launchLoading()) {
            super.onDestroy()
            return
        }
        // The listener is removed so the registry no longer calls refreshContent on this destroyed
        // activity.
        ActivityLifecycleRegistry.removeDataListener(dataChangeListener)
        introWebView.destroy()
        super.onDestroy()
    }

    companion object
}
