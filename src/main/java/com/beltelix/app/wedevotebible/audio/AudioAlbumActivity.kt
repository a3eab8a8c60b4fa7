/*
 * Shows the albums of one audio category and, in a slide-up panel, the audio items of the album
 * the user taps, which play through the bottom player bar. onCreate must bind views and create the
 * download manager before setUpLists, because the item adapter is built with that manager and both
 * adapters are created there. Two callbacks update the lists: download events refresh item states
 * and the download-all label, and player changes select the playing album and item when they
 * belong to this category. The allDownloaded flag is written by updateDownloadAllText and read by
 * downloadAll.
 */
package com.beltelix.app.wedevotebible.audio

import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.core.AudioAlbumAdapter
import app.core.AudioCatalogRows
import app.core.AudioRepository
import app.core.AudioSeriesInfoBinder
import app.core.AudioSubAdapter
import app.core.AudioUpdateListener
import app.core.DialogHelper
import app.core.DownloadManager
import app.core.LocalizedStrings
import app.core.Strings
import app.core.ReadingTracker
import app.core.ServiceLocator
import app.core.audioDatabase
import app.core.database
import app.core.StatusBarUtil
import app.core.ThemeUtils
import app.core.ToastUtils
import app.core.toAudioEntity
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.AudioAlbumEntity
import com.beltelix.app.wedevotebible.model.AudioCatalogOrder
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class AudioAlbumActivity : RootActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    private var titleView: TextView? = null
    private var closeView: View? = null
    private var listView: ListView? = null
    private var subListView: ListView? = null
    private var orderLayout: LinearLayout? = null
    private var audioBarBottomLayout: AudioBarBottomLayout? = null
    private var downloadAllLayout: LinearLayout? = null
    private var audioContentInfo: ImageView? = null
    private var dialogAudioPlayingListLayout: LinearLayout? = null
    private var dialogAudioPlayingPlaceholderLayout: LinearLayout? = null
    private var downloadAllTextView: TextView? = null
    private var maskView: View? = null
    private var orderImageView: ImageView? = null

    /**
     * Category id from the launching intent; it stays -1 when the extra is absent, and then no
     * series info or albums are loaded.
     */
    private var categoryId = -1
    /**
     * Id of the audio the player last reported, kept by onPlayingAudioChanged; -1 until the first
     * report.
     */
    private var playingAudioId: Long = -1
    private var adapter: AudioAlbumAdapter? = null
    private var subAdapter: AudioSubAdapter? = null
    /**
     * Flipped by the order button, which also swaps the icon and calls adapter.reload();
     * loadSubItems always asks for Ascending regardless of this value.
     */
    private var catalogOrder: AudioCatalogOrder = AudioCatalogOrder.Ascending
    /**
     * Lazy, so the audio database is first opened when setUpLists reads the series and albums.
     */
    private val catalogDao: AudioCatalogRows by lazy {
        ServiceLocator.audioDatabase().catalogDao()
    }
    private var downloadManager: DownloadManager? = null
    /**
     * Decides whether the download-all button starts downloads or cancels pending ones; only
     * updateDownloadAllText sets it.
     */
    private var allDownloaded = false


    /**
     * Follows the player: when the playing audio belongs to this category,
     * selects its album and scrolls both lists to it.
     */
    private val playerUpdateListener: AudioUpdateListener = object : AudioUpdateListener {
        override fun onAudioChanged(audioEntity: AudioItem?) {
            if (audioEntity == null) {
                return
            }
            // The category id is an Int and the series id a Long, so it is widened before
            // comparing; for example, category 12 matches seriesId 12L.
            if (categoryId.toLong() != audioEntity.seriesId) {
                return
            }
            onPlayingAudioChanged(audioEntity)
            // positionOf returns a negative value when the album is not in the list, and the whole
            // sync is then skipped.
            val position = adapter!!.positionOf(audioEntity.albumId)
            if (position >= 0) {
                adapter!!.notifyDataSetChanged()
                // The items are reloaded before scrolling, so the scroll on the next lines runs
                // against the playing album's items rather than the ones shown before.
                loadSubItems(position)
                listView!!.setSelection(position)
                scrollSubListToAudioId(audioEntity.audioId)
                subAdapter!!.setAlbum(adapter!!.getItem(position) as AudioAlbumEntity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() is true, no view is bound; onDestroy repeats this check for that
        // reason.
        if (launchLoading()) return

        val contentView = layoutInflater.inflate(R.layout.activity_audio_content_list, null)
        setContentView(contentView)

        bindViews()
        // Set right after binding, because the bar is the source of player change events for this
        // screen.
        audioBarBottomLayout!!.updateListener = playerUpdateListener
        bindClickListeners()
        // Must run before setUpLists, which passes downloadManager!! to the item adapter.
        initDownloadManager()
        setUpLists(contentView)
    }

    //region view setup

    //region player events

    private fun onPlayingAudioChanged(audio: AudioItem) {
        // The id is stored before scrolling, so the scroll below uses the new value.
        if (playingAudioId != audio.audioId) {
            playingAudioId = audio.audioId
        }
        // Scrolling is limited to positive category ids.
        if (categoryId > 0) {
            scrollSubListToAudioId(playingAudioId)
        }
    }

    private fun scrollSubListToAudioId(audioId: Long) {
        // selectById returns the row index of the audio id, or a negative value when that id is
        // not among the loaded items, in which case the list is left where it is.
        val index = subAdapter!!.selectById(audioId)
        if (index >= 0) {
            subListView!!.setSelection(index)
        }
    }
    //endregion

    private fun bindViews() {
        listView = findViewById(R.id.audio_content_listView)
        subListView = findViewById(R.id.audio_playing_list)
        audioContentInfo = findViewById(R.id.audio_content_info_ImageView)
        dialogAudioPlayingListLayout = findViewById(R.id.dialog_audio_playing_list_layout)
        dialogAudioPlayingPlaceholderLayout =
            findViewById(R.id.audio_playing_list_dialog_placeholder_layout)
        // Tapping the area outside the panel closes it, the same as the close button below.
        dialogAudioPlayingPlaceholderLayout!!.setOnClickListener { hideAudioPlaylistDialog() }
        titleView = findViewById(R.id.audio_playing_list_dialog_title)
        closeView = findViewById(R.id.audio_playing_list_dialog_close)
        closeView!!.setOnClickListener { hideAudioPlaylistDialog() }
        downloadAllLayout = findViewById(R.id.audio_playing_list_download_all_layout)
        downloadAllTextView = findViewById(R.id.audio_playing_list_download_all)
        orderLayout = findViewById(R.id.audio_album_list_order_layout)
        orderImageView = findViewById(R.id.audio_album_list_order_image)
        audioBarBottomLayout = findViewById(R.id.audio_bottom_player)
        findViewById<CommTopTitleLayout>(R.id.audio_content_title)
            .setTitle(Strings.navigationViewTitleCommentaryToc)
        maskView = findViewById(R.id.dialog_audio_mask_layout)
    }

    private fun bindClickListeners() {
        downloadAllLayout!!.setOnClickListener(this)
        orderLayout!!.setOnClickListener(this)
    }

    private fun initDownloadManager() {
        // The listener forwards every event to the item adapter, so it depends on subAdapter
        // already existing when the first event arrives.
        downloadManager = DownloadManager(this)
        downloadManager!!.setListener(object : DownloadManager.DownloadListener {
            override fun onStatusChanged(fileId: String, status: Int, fresh: Boolean) {
                subAdapter!!.updateState(fileId, status, fresh)
            }

            override fun onProgress(fileId: String, percent: Int) {
                subAdapter!!.setProgress(fileId, percent)
            }

            // Start and error events push fixed state codes with fresh set to true, and then
            // recompute the download-all label, since either event can change what it should show.
            override fun onStarted(fileId: String) {
                subAdapter!!.updateState(fileId, 3, true)
                updateDownloadAllText()
            }

            override fun onError(fileId: String, errCode: Int) {
                subAdapter!!.updateState(fileId, 4, true)
                updateDownloadAllText()
            }

            // When a batch ends, every row is redrawn instead of a single file's row.
            override fun onBatchFinished() {
                subAdapter!!.notifyDataSetChanged()
                updateDownloadAllText()
            }
        })
    }

    private fun setUpLists(rootView: View) {
        updateOrderIcon()
        val intent = intent
        categoryId = intent.getIntExtra("categoryId", -1)
        adapter = AudioAlbumAdapter()
        listView!!.setAdapter(adapter)
        listView!!.setOnItemClickListener(this)
        subAdapter = AudioSubAdapter(this, downloadManager!!)
        subListView!!.setAdapter(subAdapter)
        subListView!!.setOnItemClickListener(this)

        // With no valid category, both lists stay empty and the download-all label keeps its
        // layout visibility.
        if (categoryId >= 0) {
            downloadAllTextView!!.visibility = View.VISIBLE
            val category = catalogDao.getSeries(categoryId)
            // A missing series is replaced by a blank AudioSeriesEntity so that the header still
            // binds.
            bindSeriesInfo(rootView, category ?: AudioSeriesEntity())
            val albumId = intent.getIntExtra("albumId", -1)
            val albums = catalogDao.getAlbums(categoryId.toLong())
            // No albums means setAlbums is never called.
            if (albums.size == 0) {
                return
            }
            adapter!!.setAlbums(ArrayList<AudioAlbumEntity?>(albums))
            if (albumId >= 0) {
                adapter!!.positionOf(albumId)
            }
        }
    }

    private fun updateOrderIcon() {
        // The icon is chosen both from the sort order and from the night-mode flag, which gives
        // four drawables.
        if (catalogOrder == AudioCatalogOrder.Ascending) {
            if (ThemeUtils.isNightMode()) {
                orderImageView!!.setImageResource(R.drawable.audio_list_positive)
            } else {
                orderImageView!!.setImageResource(R.drawable.audio_list_positive_night)
            }
        } else {
            if (ThemeUtils.isNightMode()) {
                orderImageView!!.setImageResource(R.drawable.audio_list_reverse)
            } else {
                orderImageView!!.setImageResource(R.drawable.audio_list_reverse_night)
            }
        }
    }

    private fun bindSeriesInfo(rootView: View, categoryEntity: AudioSeriesEntity) {
        AudioSeriesInfoBinder(rootView).bind(categoryEntity)
        // The series is looked up again in the main database each time the icon is tapped. A
        // missing series or null fields become empty text in the HTML sections.
        audioContentInfo!!.setOnClickListener(View.OnClickListener { v: View? ->
            val canonicalCategory: AudioSeriesEntity? =
                ServiceLocator.database().audioSeriesDao().findSeries(categoryEntity.seriesId)
            val html = String.format(
                "<strong>%s</strong><p>%s</p><strong>%s</strong><p>%s</p>",
                Strings.labelTextIntroduction(), (canonicalCategory?.description ?: ""), LocalizedStrings.copyrightText,
                (canonicalCategory?.copyright ?: "")
            )
            DialogHelper.showBottomInformationDialog(this@AudioAlbumActivity, categoryEntity.seriesName, html)
        })
    }
    //endregion


    //region click handlers
    private fun downloadAll() {
        // When allDownloaded is false, missing files are queued. Otherwise the ids the adapter
        // reports as pending are cancelled.
        if (!allDownloaded) {
            subAdapter!!.enqueueMissingDownloads()
        } else {
            downloadManager!!.cancelDownloads(subAdapter!!.collectPendingIds())
        }
    }

    fun updateDownloadAllText() {
        // An empty item list hides the label and leaves allDownloaded unchanged.
        if (subAdapter!!.getCount() == 0) {
            downloadAllTextView!!.visibility = View.GONE
            return
        }
        downloadAllTextView!!.visibility = View.VISIBLE
        // If any item reports as downloaded, the button switches to cancel mode; else it either
        // hides because everything is present or offers download-all.
        if (subAdapter!!.isAnyDownloaded()) {
            allDownloaded = true
            downloadAllTextView!!.text = Strings.buttonTitleCancelAll
        } else {
            allDownloaded = false
            if (subAdapter!!.isAllDownloaded()) {
                downloadAllTextView!!.visibility = View.GONE
            } else {
                downloadAllTextView!!.text = LocalizedStrings.buttonTitleDownloadAll
            }
        }
    }

    override fun onClick(v: View) {
        // Without a network, both the download and order buttons do nothing.
        if (ToastUtils.isNetworkUnavailable()) {
            return
        }
        if (v === downloadAllLayout) {
            // Whether downloads are allowed is read from the first album only.
            val album = adapter!!.getItem(0) as AudioAlbumEntity
            if (album.downloadValid == 0) {
                ToastUtils.showToast(LocalizedStrings.resourceNotDownloadable, false)
                return
            }
            downloadAll()
        } else if (v === orderLayout) {
            // Each tap flips between the two orders, so two taps return to Ascending.
            catalogOrder = if (catalogOrder == AudioCatalogOrder.Ascending) {
                AudioCatalogOrder.Descending
            } else {
                AudioCatalogOrder.Ascending
            }
            updateOrderIcon()
            adapter!!.reload()
        }
    }
    //endregion

    //region dialogs & popups
    private fun showAudioPlaylistDialog() {
        dialogAudioPlayingListLayout!!.visibility = View.VISIBLE
        // Starts one panel height below its final place and slides up to 0 over 400 ms. It is made
        // visible first so the animation is seen.
        val animation = TranslateAnimation(
            0f,
            0f,
            dialogAudioPlayingListLayout!!.height.toFloat(),
            0f
        )
        animation.setDuration(400)
        dialogAudioPlayingListLayout!!.startAnimation(animation)
        maskView!!.visibility = View.VISIBLE
        if (ThemeUtils.isNightMode()) {
            StatusBarUtil.setStatusBarColor(
                this,
                resources.getColor(R.color.default_bg_light_color_mask)
            )
        } else {
            StatusBarUtil.setStatusBarColor(
                this,
                resources.getColor(R.color.default_bg_dark_color_mask)
            )
        }
    }

    private fun hideAudioPlaylistDialog() {
        // Hidden before the slide-down runs, the reverse of the show animation.
        dialogAudioPlayingListLayout!!.visibility = View.GONE
        val animation = TranslateAnimation(
            0f,
            0f,
            0f,
            dialogAudioPlayingListLayout!!.height.toFloat()
        )

        animation.setDuration(400)
        dialogAudioPlayingListLayout!!.startAnimation(animation)
        // The mask and status bar color are reset together with the panel, undoing what
        // showAudioPlaylistDialog set.
        maskView!!.visibility = View.GONE
        if (ThemeUtils.isNightMode()) {
            StatusBarUtil.setStatusBarColor(
                this,
                resources.getColor(R.color.neutral_10_color_light)
            )
        } else {
            StatusBarUtil.setStatusBarColor(
                this,
                resources.getColor(R.color.neutral_10_color_dark)
            )
        }
    }
    //endregion

    //region list content loading

    private fun loadSubItems(position: Int) {
        // Positions past the end are ignored; the adapter's item id is the album id and is
        // narrowed to Int for the repository call.
        if (position >= adapter!!.getCount()) {
            return
        }
        val albumId = adapter!!.getItemId(position).toInt()
        val audioCatalogs =
            AudioRepository.getAudios(categoryId, albumId, AudioCatalogOrder.Ascending)
        val audioContexts = ArrayList<AudioItem>()
        for (audio in audioCatalogs) {
            audioContexts.add(audio.toAudioEntity())
        }
        // Setting items and then refreshing the label keeps the download-all button in step with
        // the new album.
        subAdapter!!.setItems(audioContexts)
        updateDownloadAllText()
    }
    //endregion

    //region list interactions
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Both lists share this handler, so the parent tells an album tap from an item tap.
        if (parent === listView) {
            loadSubItems(position)
            adapter!!.notifyDataSetChanged()
            val albumEntity = adapter!!.getItem(position) as AudioAlbumEntity
            subAdapter!!.setAlbum(albumEntity)
            val currentPlaying = audioBarBottomLayout!!.audioPlayer.currentAudio()
            // Only a current audio with a positive id is scrolled to; otherwise the item list
            // keeps its default position.
            if (currentPlaying != null && currentPlaying.audioId > 0) {
                scrollSubListToAudioId(currentPlaying.audioId)
            }
            titleView!!.text = albumEntity.albumName
            showAudioPlaylistDialog()
        } else {
            // An item tap closes the panel first and then plays the tapped row.
            hideAudioPlaylistDialog()
            playSubItem(position)
        }
    }

    private fun playSubItem(position: Int) {
        val audioEntity = subAdapter!!.getItem(position) as AudioItem
        audioBarBottomLayout!!.playAudio(audioEntity, ReadingTracker.SOURCE_AUDIO_ALBUM)
    }

    //endregion
    override fun onDestroy() {
        // When this holds as it did in onCreate, the views and download manager were never set, so
        // the !! calls below would throw; only super runs.
        if (launchLoading()) {
            super.onDestroy()
            return
        }
        super.onDestroy()
        // The player bar is unbound and the download manager released once the activity is gone.
        audioBarBottomLayout!!.unbindPlayer()
        downloadManager!!.release()
    }
}
