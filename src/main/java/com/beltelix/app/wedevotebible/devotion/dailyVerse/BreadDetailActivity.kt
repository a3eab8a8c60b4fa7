/*
 * Shows one devotional channel's episodes, grouped by album, with follow and unfollow actions and
 * a bottom audio bar. onCreate loads the channel named by the "channelId" extra and builds a
 * ChannelEpisodeAdapter. It then calls selectEpisodeIndex, which fills the adapter from the local
 * database for logged-in users and otherwise fetches from the server, or refreshes from it in the
 * background. Shared state, namely channelView, currentIndex, currentAlbumId and the
 * loadedAlbumId/episodes pair that holds the last server result, is reset by favorite events and
 * re-read on resume. Subscribe and unsubscribe run in lifecycleScope coroutines behind one shared
 * LoadingDialog, then sync channels and redraw the adapter.
 */
package com.beltelix.app.wedevotebible.devotion.dailyVerse

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.core.ServiceLocator
import app.core.ActivityLifecycleRegistry
import app.core.CharacterLimits
import app.core.DialogHelper
import app.core.ErrorHandler
import org.greenrobot.eventbus.EventBus
import app.core.EventTracker
import app.core.FavoriteStateEvent
import app.core.EpisodePlayer as KmmPlatHelper
import app.core.LoadingDialog
import app.core.NetworkUtils
import app.core.ReadingTracker
import app.core.Strings
import app.core.LocalizedStrings
import org.greenrobot.eventbus.Subscribe
import app.core.channelRepository
import app.core.database
import app.core.settingsStore
import app.core.syncBusinessLogic
import app.core.syncChannels
import app.core.syncFavoriteState
import app.core.devotionalService
import app.core.accountBl
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.audio.AudioBarBottomLayout
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.devotion.DevotionCache
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.VideoEntity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode

class BreadDetailActivity : RootActivity() {

    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var audioBottomLayout: AudioBarBottomLayout
    private lateinit var introTitleTextView: TextView
    private lateinit var adapter: ChannelEpisodeAdapter

    /**
     * Starts with channelId 0, which onCreate treats as no channel and finishes on; onDestroy uses
     * the same check to skip adapter and player teardown.
     */
    private var channelView = DevotionalChannelEntity(
        0L, 0L, 0L, "", "", 0L, 0L, "", "", 0L, 0L, 0L, 0L,
        "", 0L, 0L, 0L, 0L, 0L, 0L, false, null
    )

    /**
     * Last episode list returned by the server, paired with loadedAlbumId; loadEpisodeFromServer
     * reuses it instead of fetching again while both match, and -1 with null means nothing is
     * held.
     */
    private var episodes: List<DevotionalEpisodeEntity>? = null
    private var loadedAlbumId = -1L
    /**
     * Position of the selected album in the adapter; currentAlbumId is the id the adapter returns
     * for that position.
     */
    private var currentIndex = 0
    private var currentAlbumId = 0L
    private var loadingDialog: LoadingDialog? = null

    /**
     * Runs whenever shared data changes to any state other than Empty; if the lookup throws or
     * returns null, the !! throws and the previous channel is kept.
     */
    private val dataListener = object : ActivityLifecycleRegistry.DataListener {
        override fun onDataChanged(dataState: DataType) {
            if (dataState != DataType.Empty) {
                channelView = try {
                    ServiceLocator.channelRepository().getChannel(channelView.channelId)!!
                } catch (e: Throwable) {
                    return
                }
                DevotionCache.currentChannel = channelView
                adapter.setChannel(channelView)
                // Reselecting the album touches the adapter and may start a fetch, so it is posted
                // to the UI thread.
                runOnUiThread { selectEpisodeIndex(currentIndex) }
            }
        }
    }


    /**
     * Appends each stored page for the current album to the adapter's list, starting at page 0 and
     * stopping at the first empty page; with pages 0 and 1 filled and page 2 empty, this makes
     * three queries.
     */
    private fun loadAllEpisodesFromDb() {
        var page = 0L
        while (true) {
            val portion = ServiceLocator.channelRepository().getLocalDevotionalChannelEpisodeList(channelView.channelId, currentAlbumId, page)
            if (portion.isEmpty()) break
            for (episodeView in portion) {
                adapter.getEpisodes().add(episodeView)
            }
            // Albums with a negative id are read as a single page
            if (currentAlbumId < 0) {
                break
            } else {
                page++
            }
        }
    }

    /**
     * Records the index, lets the adapter select the album and return its id, clears the list,
     * then loads local episodes only for logged-in users.
     */
    private fun selectEpisodeIndex(index: Int, forceRefresh: Boolean = false) {
        currentIndex = index
        currentAlbumId = adapter.selectAlbum(index)

        adapter.clearEpisodes()

        if (ServiceLocator.accountBl().isLoggedIn()) {
            loadAllEpisodesFromDb()
        }

        // With nothing local, a foreground fetch shows the loading state; otherwise local data is
        // shown at once and the server is asked only in the background.
        if (adapter.getEpisodes().isEmpty()) {
            loadEpisodeFromServer(currentAlbumId, inBackground = false, forceRefresh = forceRefresh)
        } else {
            adapter.updateEpisodes()
            val isFollowedAlbum = adapter.isFollowed()
            // A followed album gets a background refresh only when forceRefresh is true; an
            // unfollowed one also gets it when DevotionCache reports it is due.
            val needBg = !isFollowedAlbum && DevotionCache.shouldRefresh(channelView.channelId, currentAlbumId)
            if (forceRefresh || needBg) {
                loadEpisodeFromServer(currentAlbumId, inBackground = true, forceRefresh = forceRefresh)
            }
        }
    }

    private fun showUnfollowDialog() {
        // The localized message is a format template that takes the channel name.
        val message = String.format(LocalizedStrings.unfollowConfirmMessage, channelView.channelName)
        DialogHelper.showAlertDialog(
            this,
            message = message,
            endButtonText = LocalizedStrings.button_sure_unsubscribe(),
            startButtonText = LocalizedStrings.continueFollowing,
        ) {
            performUnfollow()
        }
    }

    /**
     * On failure it toasts and keeps the follow state; on success the dialog stays up through the
     * channel sync before the adapter shows the channel as unfollowed.
     */
    private fun performUnfollow() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, LocalizedStrings.toastWaitingProgress)
        }
        loadingDialog!!.show()
        lifecycleScope.launch(ErrorHandler.handler) {
            val unsubscribeSuc = ServiceLocator.database().settingsStore().unsubscribe(channelView.channelId)
            if (!unsubscribeSuc) {
                ToastUtils.showToast(Strings.toastProgressFailed, false)
                loadingDialog!!.dismiss()
                return@launch
            }
            // Sync the list
            ServiceLocator.syncBusinessLogic().syncChannels()
            EventTracker.logChannelSubscribeCancel(channelView.channelId)

            adapter.setFollowed(false)
            adapter.notifyDataSetChanged()
            loadingDialog!!.dismiss()
        }
    }

    /**
     * The dialog is created here because performSubscribe dereferences it with !!; the
     * subscription only starts when showGuideWithHook invokes the callback for
     * "resource_channel_subscribe".
     */
    private fun subscribeChannel() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, LocalizedStrings.toastWaitingProgress)
        }
        KmmPlatHelper.showGuideWithHook(this, "resource_channel_subscribe") {
            performSubscribe()
        }
    }

    /**
     * Must be reached through subscribeChannel so loadingDialog is non-null; on success
     * onSubscribed closes the dialog and reloads the album before the channel sync runs.
     */
    private fun performSubscribe() {
        loadingDialog!!.show()
        lifecycleScope.launch(ErrorHandler.handler) {
            val subscribeSuc = ServiceLocator.database().settingsStore().subscribe(channelView.channelId)
            if (!subscribeSuc) {
                ToastUtils.showToast(Strings.toastProgressFailed, false)
                loadingDialog!!.dismiss()
                return@launch
            }

            onSubscribed()
            // Sync the list
            ServiceLocator.syncBusinessLogic().syncChannels()
        }
    }

    private fun onSubscribed() {
        EventTracker.logChannelSubscribe(channelView.channelId)

        adapter.setFollowed(true)
        adapter.notifyDataSetChanged()

        // The follow state decides whether a background refresh applies in selectEpisodeIndex, so
        // the current album is reloaded.
        selectEpisodeIndex(currentIndex)

        loadingDialog!!.dismiss()
    }

    /**
     * Replaces the adapter's episodes with the held server list, except while the adapter reports
     * an item tap, which onResume clears; both callers ensure episodes is non-null.
     */
    private fun refreshEpisodeAdapter() {
        if (adapter.isItemTapped()) {
            return
        }
        adapter.getEpisodes().clear()
        adapter.getEpisodes().addAll(episodes!!)
        adapter.updateEpisodes()
    }

    /**
     * A missing extra or a failed lookup leaves channelView unchanged, so on the first call its
     * channelId stays 0.
     */
    private fun loadChannelFromIntent() {
        val channelId = intent.getLongExtra("channelId", 0L)
        channelView = try {
            ServiceLocator.channelRepository().getChannel(channelId)!!
        } catch (e: Throwable) {
            return
        }
        DevotionCache.currentChannel = channelView
    }

    /**
     * Skips the network when this album was the last one fetched and its episodes are still held.
     * A favorite change clears the held episodes, which bypasses this shortcut.
     */
    private fun loadEpisodeFromServer(albumId: Long, inBackground: Boolean, forceRefresh: Boolean) {
        if (!forceRefresh && albumId == loadedAlbumId && episodes != null) {
            refreshEpisodeAdapter(); return
        }

        if (!inBackground) {
            adapter.setLoading(true)
            adapter.notifyDataSetChanged()
        }

        lifecycleScope.launch(ErrorHandler.handler) {
            // Album -1 asks for 31 episodes; every other album uses
            // CharacterLimits.albumEpisodeMaxCount.
            val limit: Long = if (albumId == -1L) 31 else CharacterLimits.albumEpisodeMaxCount
            val fetchedEpisodes = try {
                ServiceLocator.devotionalService().getDevotionalChannelEpisodeList(
                    channelView.channelId,
                    albumId,
                    limit
                )
            } catch (e: java.lang.Exception) {
                null
            }

            // The toast appears only when the device is offline and nothing came back; a failed
            // request while online shows no message here.
            if (!NetworkUtils.isConnected(APP.appContext) && (fetchedEpisodes == null || fetchedEpisodes.isEmpty())) {
                ToastUtils.showToast(Strings.messageNoConnection(), false);
            }

            // If the user switched albums while the request ran, the result is dropped so it
            // cannot replace another album's list.
            if (albumId == adapter.getSelectedAlbumId()) {
                adapter.setLoading(false)
                if (fetchedEpisodes != null) {
                    loadedAlbumId = albumId
                    episodes = fetchedEpisodes
                    refreshEpisodeAdapter()
                    // An empty result gets an explicit redraw so the cleared loading state is
                    // shown.
                    if (fetchedEpisodes.isEmpty()) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed fetch keeps the previously held list and only redraws to drop the
                    // loading state.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private fun initViews() {
        recyclerView = findViewById(R.id.bread_detail_element_RecycleView)
        introTitleTextView = findViewById(R.id.intro_TextView)
        // Opens a bottom dialog with the channel name and description, using an empty string when
        // there is no description.
        introTitleTextView.setOnClickListener {
            DialogHelper.showBottomInformationDialog(this, channelView.channelName, channelView.description.orEmpty())
        }
        val titleLayout = findViewById<CommTopTitleLayout>(R.id.bread_detail_title_Layout)
        titleLayout.hideDivider()
        introTitleTextView.text = Strings.labelTextIntroduction()

    }

    /**
     * Dropping the held server list forces the reselection below to fetch again instead of reusing
     * episodes with old favorite flags; the favorite sync runs alongside in a coroutine.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doChangeFavoriteStateSuccess(event: FavoriteStateEvent) {
        loadedAlbumId = -1
        episodes = null
        lifecycleScope.launch(ErrorHandler.handler) {
            ServiceLocator.syncBusinessLogic().syncFavoriteState()
        }

        selectEpisodeIndex(currentIndex)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveVideoPlayingEvent(videoEntity : VideoEntity) {
        // Any VideoEntity event redraws the whole list so the rows reflect playback.
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true the rest of setup is skipped and channelId stays 0, so
        // onDestroy skips the adapter and player teardown.
        if (launchLoading()) return

        setContentView(R.layout.activity_bread_detail_layout)
        initViews()

        loadChannelFromIntent()
        if (channelView.channelId == 0L) {
            finish(); return
        }

        EventTracker.logViewResourceChannel(channelView.channelName, intent.getStringExtra("resourceChannelSource"))

        audioBottomLayout = findViewById(R.id.bread_detail_bottom_player)

        val eventListener = object : ChannelEpisodeAdapter.ChannelActionListener {
            override fun loadEpisode(index: Int, forceRefresh: Boolean) {
                selectEpisodeIndex(index, forceRefresh)
            }

            override fun onUnfollow() {
                showUnfollowDialog()
            }

            override fun onFollow() {
                subscribeChannel()
            }
        }

        // The album id is passed only when the extra exists; null leaves the choice of starting
        // album to the adapter.
        val albumIdInit = if (intent.hasExtra("albumId")) intent.getLongExtra("albumId", 0) else null
        adapter = ChannelEpisodeAdapter(
            this,
            channelView,
            audioBottomLayout,
            eventListener,
            albumIdInit,
        )

        adapter.setFollowed(channelView.isSubscribed)
        adapter.registerDownloadListener()
        adapter.disableSummary()
        adapter.setDividerShown(true)

        recyclerView.adapter = adapter

        // Registration follows adapter creation because the data listener and event handlers all
        // use the adapter.
        ActivityLifecycleRegistry.addDataListener(dataListener)
        EventBus.getDefault().register(this)

        selectEpisodeIndex(adapter.getCurrentAlbumIndex())
    }

    override fun onDestroy() {
        if (channelView.channelId != 0L) {
            adapter.unregisterDownloadListener()
            audioBottomLayout.unbindPlayer()
        }
        ActivityLifecycleRegistry.removeDataListener(dataListener)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Reload the channel, since its subscribe state may have changed
        adapter.setItemTapped(false);
        val oldFollowed = adapter.isFollowed()
        loadChannelFromIntent()
        adapter.setFollowed(channelView.isSubscribed)
        adapter.updateHeaderInfo()
        adapter.updateLoginHint()
        // Row 0 holds the header and login hint, so only it is redrawn here.
        adapter.notifyItemChanged(0)
        // The album is reloaded only when the follow state actually flipped, because that changes
        // the refresh rule in selectEpisodeIndex.
        if (oldFollowed != adapter.isFollowed()) {
            selectEpisodeIndex(currentIndex)
        }
    }
}
