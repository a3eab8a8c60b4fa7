/*
 * Lists the audio series, grouped under dialect headers. getSeriesWithDialectHeaders first
 * collects distinct dialect labels, with the current language first and the rest in the order they
 * are met. For each label it emits a header entity with id 0, followed by every series that
 * matches the label. onCreate passes this list to an adapter and switches between the list and the
 * empty message. launchLoading gates both onCreate and onDestroy, so the bottom audio bar is only
 * unbound when the views were bound.
 */
package com.beltelix.app.wedevotebible.audio

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.ServiceLocator
import app.core.AudioSeriesAdapter
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.SDKSingleton
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class MultimediaAlbumListActivity : RootActivity() {
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var dataRecyclerView: CustomRecyclerView
    private lateinit var emptyTextView: TextView
    private lateinit var audioBarBottomLayout: AudioBarBottomLayout

    fun getSeriesWithDialectHeaders(): ArrayList<AudioSeriesEntity> {
        val cachedSeries = SDKSingleton.sdk.getAudioSeriesDao().getAllSeries()
        val dialectOrdering = ArrayList<String>()
        val currentLangCode = LanguageUtils.currentLanguage
        // With no cached series, the result is empty and onCreate shows the empty message.
        if (cachedSeries.isEmpty()) return ArrayList()

        if (LanguageUtils.isChineseCode(currentLangCode)) {
            dialectOrdering.add("中文")
        } else {
            dialectOrdering.add(LanguageUtils.getLanguageDisplayName(currentLangCode, "audio_dialect"))
        }

        for (series in cachedSeries) {
            val langCode = series.language.takeIf { it.isNotEmpty() } ?: ""
            val dialectCode = series.dialect.takeIf { it.isNotEmpty() } ?: ""
            val parsedLang = if (LanguageUtils.isChineseCode(langCode)) {
                "中文"
            } else {
                // A dialect such as "yue-HK" is reduced to "yue" for its label; without a dialect,
                // the language code is used.
                val codeToUse = if (dialectCode.isEmpty()) langCode else dialectCode.split("-")[0]
                LanguageUtils.getLanguageLabel(codeToUse, "audio_dialect")
            }
            // The list keeps the order in which labels are first seen and holds no duplicates.
            if (!dialectOrdering.contains(parsedLang)) {
                dialectOrdering.add(parsedLang)
            }
        }

        val result = ArrayList<AudioSeriesEntity>()
        for ((index, dialectLabel) in dialectOrdering.withIndex()) {
            var containsValidSeries = false
            val normalizedLabel = dialectLabel
            var currentHeader = dialectLabel
            // Chinese is given a localized suffix only when it is not the leading group; matching
            // below still uses the unsuffixed label.
            if (index != 0 && currentHeader == "中文") {
                currentHeader = dialectLabel + " (" + LocalizedStrings.language_chinese() + ")"
            }
            result.add(AudioSeriesEntity(0L, currentHeader))
            for (series in cachedSeries) {
                val langCode = series.language
                val dialectCode = series.dialect
                // A series that matches more than one label is added under each of those headers.
                if (LanguageUtils.isTargetLanguageMatch(langCode, dialectCode, normalizedLabel, "audio_dialect")) {
                    containsValidSeries = true
                    result.add(series)
                }
            }
            // Drop the header again when no series belongs to it
            if (!containsValidSeries) {
                result.removeAt(result.lastIndex)
            }
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading is true, the method returns before any lateinit view is bound.
        if (launchLoading()) return
        setContentView(layoutInflater.inflate(R.layout.activity_multimedia_album_list_layout, null))
        titleLayout = findViewById(R.id.multimedia_album_list_top_title_layout) as CommTopTitleLayout
        dataRecyclerView = findViewById(R.id.multimedia_album_list_data_RecyclerView) as CustomRecyclerView
        emptyTextView = findViewById(R.id.multimedia_album_list_empty_TextView) as TextView
        audioBarBottomLayout = findViewById(R.id.multimedia_album_list_AudioBottomLayout) as AudioBarBottomLayout
        titleLayout.titleTextView.text = LocalizedStrings.audioBible
        emptyTextView.text = LocalizedStrings.messageCurrentContentNoData
        val adapter = AudioSeriesAdapter<AudioSeriesEntity>()
        adapter.setDataList(getSeriesWithDialectHeaders())
        // The count is checked after setDataList, so it includes header rows.
        if (adapter.itemCount == 0) {
            emptyTextView.visibility = View.VISIBLE
            dataRecyclerView.visibility = View.GONE
        } else {
            emptyTextView.visibility = View.GONE
            dataRecyclerView.visibility = View.VISIBLE
        }
        dataRecyclerView.adapter = adapter
    }

    override fun onDestroy() {
        // The bar is unbound only on the branch where onCreate bound it; otherwise
        // audioBarBottomLayout would be uninitialized.
        if (launchLoading()) {
            super.onDestroy()
        } else {
            super.onDestroy()
            audioBarBottomLayout.unbindPlayer()
        }
    }
}
