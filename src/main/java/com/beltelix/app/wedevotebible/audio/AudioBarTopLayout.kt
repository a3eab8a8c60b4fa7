/*
 * Shows a top audio bar that follows the state of an AudioPlayer. The constructor inflates the
 * layout and binds the views. Outside edit mode it also creates the player, whose callback shows
 * or hides the bar, swaps the wave animation for a loading spinner and updates the title.
 * loadSeriesForVersions fills the parallel lists versionIds and seriesByVersion from the database.
 * The switch-source button and the version dialog both read these lists. A click on the bar opens
 * the player screen, while a click on the switch text opens the dialog, which saves the chosen
 * category and starts playback.
 */
package com.beltelix.app.wedevotebible.audio

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.ServiceLocator
import app.core.Analytics
import app.core.AudioEntityFactory
import app.core.ChooseAudioVersionDialog
import app.core.ContextUtils
import app.core.EpisodePlayer
import app.core.ExecutePlanEntity
import app.core.LogoutEvent
import app.core.PlayerCallback
import app.core.Strings
import app.core.ToastUtils
import app.core.registerLifecycle
import app.core.unregisterIfRegistered
import app.core.database
import app.core.getSeriesByVersion
import app.core.setSelectedCategory
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioItem as AudioEntity
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity
import com.beltelix.app.wedevotebible.model.VideoEntity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioBarTopLayout : LinearLayout, View.OnClickListener {

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        View.inflate(context, R.layout.top_audio_bar_layout, this)
        topDivideLine = findViewById(R.id.audio_top_bar_top_divide_line) as View
        waveImageView = findViewById(R.id.audio_top_wave_ImageView)
        progressImageView = findViewById(R.id.audio_top_progress_ImageView)
        titleTextView = findViewById(R.id.audio_top_Title_TextView)
        changeSourceTextView = findViewById(R.id.audio_top_change_source_TextView)
        changeSourceTextView.text = Strings.buttonTitleSwitchAudio
        setOnClickListener(this)
        // initPlayer is skipped in the layout editor, so activity, audioPlayer and animDrawable
        // stay uninitialized there, and any method that reads them would throw.
        if (!isInEditMode) {
            initPlayer()
        }
        // Registration lets the MAIN-thread handlers below receive LogoutEvent and VideoEntity
        // posts; unregisterSelf undoes it.
        EventBus.getDefault().register(this)
        // This call needs activity, which only initPlayer assigns, so it carries the same
        // edit-mode guard.
        if (!isInEditMode) {
            registerLifecycle(activity, this)
        }
    }

    var onChangeVersionListener: OnChangeVersionListener? = null
    lateinit var activity: FragmentActivity
    var executePlanEntity: ExecutePlanEntity? = null

    /**
     * Index i here holds the series of versionIds[i], so both lists are cleared and filled
     * together.
     */
    private val seriesByVersion = ArrayList<ArrayList<AudioSeriesEntity>>()
    private val versionIds = ArrayList<String>()
    /**
     * The sum of series over all loaded versions; the switch button can only appear when it is
     * above 1.
     */
    private var totalSeriesCount = 0

    lateinit var audioPlayer: AudioPlayer
    private val waveImageView: ImageView
    private val topDivideLine: View
    private val progressImageView: ImageView
    val titleTextView: TextView
    private val changeSourceTextView: TextView
    lateinit var animDrawable: AnimationDrawable

    fun loadSeriesForVersions() {
        // When this flag is true, compare mode is on and every compared version is loaded;
        // otherwise only the current resource's version is loaded.
        val compareModeOn = SPSingleton.getInstance().getBoolean("currentReadMode", false)
        versionIds.clear()
        seriesByVersion.clear()
        if (compareModeOn) {
            versionIds.addAll(ToastUtils.compareVersionIds())
        } else {
            versionIds.add(ServiceLocator.bookRepository.getCurrentResource().resourceId)
        }
        totalSeriesCount = 0
        for (vid in versionIds) {
            val list = ServiceLocator.database().audioSeriesDao()
                .getSeriesByVersion(vid)
            seriesByVersion.add(ArrayList(list))
            // For example, two versions with 1 and 2 series give 3, so the button can show; a
            // single version with 1 series gives 1, and the button is hidden.
            if (!list.isEmpty()) totalSeriesCount += list.size
        }
        if (totalSeriesCount > 1) {
            changeSourceTextView.setOnClickListener(this)
            // This needs audioPlayer, so initPlayer must have run before this method is called.
            updateChangeSourceVisibility()
        } else {
            changeSourceTextView.visibility = GONE
        }
    }

    private fun updateChangeSourceVisibility() {
        val entity = audioPlayer.currentAudio()
        val songId = entity?.seriesId
        for (list in seriesByVersion) {
            for (s in list) {
                val id = s.seriesId
                // The button is shown only when the current audio's seriesId matches a loaded
                // series; when no audio is current, the loops end without a match and the button
                // is hidden.
                if (songId != null && songId == id && totalSeriesCount > 1) {
                    changeSourceTextView.visibility = View.VISIBLE
                    changeSourceTextView.setOnClickListener(this)
                    return
                }
            }
        }
        changeSourceTextView.visibility = View.GONE
    }

    fun showVersionDialog(currentCategoryId: Int) {
        val dialog = ChooseAudioVersionDialog(activity)
        dialog.show()
        dialog.setData(seriesByVersion, versionIds, currentCategoryId, object : ChooseAudioVersionDialog.CategoryListener {
            override fun onCategorySelected(categoryId: Int) {
                val vid = onChangeVersionListener?.versionId
                // If the listener or its versionId is missing or empty, nothing is saved or
                // played, but the dialog is still dismissed.
                if (!vid.isNullOrEmpty()) {
                    val compareModeOn = SPSingleton.getInstance().getBoolean("currentReadMode", false)
                    val manager = ServiceLocator.database().audioSeriesDao()
                    // In compare mode the choice goes to the "compareModeAudio" preference;
                    // otherwise it is stored in the database against the current resource.
                    if (compareModeOn) {
                        SPSingleton.getInstance().putInt("compareModeAudio", categoryId)
                    } else {
                        manager.setSelectedCategory(ServiceLocator.bookRepository.getCurrentResource().resourceId, categoryId)
                    }
                    val audioSeries = AudioEntityFactory.fromVersionId(vid)
                    // The listener is told of the change before playback of the new series starts.
                    onChangeVersionListener?.onVersionChangeComplete()
                    audioPlayer.play(audioSeries, Analytics.AUDIO_BAR_TOP)
                }
                dialog.dismiss()
            }
        })
    }

    fun unregisterSelf() {
        unregisterIfRegistered(this)
    }

    fun initPlayer() {
        // The wave view's background must be an AnimationDrawable, or this cast throws.
        animDrawable = waveImageView.background as AnimationDrawable
        activity = ContextUtils.findActivity(context) as FragmentActivity
        audioPlayer = AudioPlayer(activity, object : PlayerCallback {
            // Stop, pause, error and completion all do the same thing: stop the wave and hide the
            // whole bar.
            override fun onStop() {
                animDrawable.stop()
                visibility = View.GONE
            }

            // Reverses onLoading by swapping the spinner back to the wave, then refreshes the
            // title and the button state.
            override fun onPlay() {
                animDrawable.start()
                visibility = View.VISIBLE
                waveImageView.visibility = View.VISIBLE
                progressImageView.visibility = View.GONE
                progressImageView.clearAnimation()
                audioPlayer.currentAudio()?.let { updateTitle(it) }
                updateChangeSourceVisibility()
            }

            override fun onPause() {
                animDrawable.stop()
                visibility = View.GONE
            }

            override fun onError() {
                animDrawable.stop()
                visibility = View.GONE
            }

            override fun onAudioChanged(audioEntity: AudioEntity) {
                updateTitle(audioEntity)
            }

            override fun onLoading() {
                visibility = View.VISIBLE
                waveImageView.visibility = View.GONE
                progressImageView.visibility = View.VISIBLE
                progressImageView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.rotate_anim))
            }

            override fun onComplete(lastAudio: Boolean): Boolean {
                animDrawable.stop()
                visibility = View.GONE
                return false
            }

            override fun onAudioUpdated(audioEntity: AudioEntity) {
                if (!activity.isFinishing) {
                    val currentAudio = audioPlayer.currentAudio()
                    // The title is only rewritten when the update concerns the current audio, or
                    // when nothing is current.
                    if (currentAudio == null || currentAudio.audioId == audioEntity.audioId) {
                        updateTitle(currentAudio ?: audioEntity)
                    }
                }
            }
        })
    }

    fun stopPlayer() {
        audioPlayer.stop()
    }

    fun applyDimmedAlpha() {
        // Only the first child is dimmed, not the whole layout.
        getChildAt(0).setAlpha(0.8f)
    }

    private fun updateTitle(audioEntity: AudioEntity) {
        // An audioId of zero or less hides the bar instead of setting a title. For example,
        // labelPlaying "P", short name "V" and title "T" give "P V - T".
        if (audioEntity.audioId > 0L) {
            val title = EpisodePlayer.resolveAudioTitle(audioEntity)
            val playingStr = Strings.labelPlaying
            val versionShortName = audioEntity.versionShortName
            val titleStr = String.format("%s %s - %s", playingStr, versionShortName, title)
            titleTextView.text = titleStr
        } else {
            animDrawable.stop()
            progressImageView.clearAnimation()
            visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // A click on the bar itself opens the player screen, but only while some audio is current.
        if (v == this) {
            val intent = Intent()
            intent.setClass(activity, AudioPlayerActivity::class.java)
            if (audioPlayer.currentAudio() != null) {
                activity.startActivityForResult(intent, 0)
                activity.overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
            }
        } else if (v === changeSourceTextView) {
            val currentSongEntity = audioPlayer.currentAudio()
            // The current seriesId is passed as an Int, or 0 when nothing is playing.
            showVersionDialog(currentSongEntity?.seriesId?.toInt() ?: 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveUnregister(event: LogoutEvent) {
        unregisterSelf()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveVideoPlay(entity: VideoEntity) {
        visibility = View.GONE
    }

    fun setTopDivideLineVisibility(visible: Boolean) {
        topDivideLine.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * showVersionDialog reads versionId; onVersionChangeComplete has an empty default body, so
     * implementers may leave it out.
     */
    interface OnChangeVersionListener {
        val versionId: String?
        fun onVersionChangeComplete() {}
    }
}
