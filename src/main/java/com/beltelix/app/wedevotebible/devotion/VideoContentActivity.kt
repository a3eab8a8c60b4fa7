package com.beltelix.app.wedevotebible.devotion

import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.VideoView
import app.core.AudioUrlResolver
import app.core.JsonUtils
import app.core.Strings
import app.core.ToastUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** A video episode's screen, as EpisodePlayer.openEpisodeContent and the audio bar open it ("videoEntity": the episode as JSON). */
class VideoContentActivity : RootActivity() {
    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_video_content)
        videoView = findViewById(R.id.video_content_VideoView)
        val episode = JsonUtils.fromJson(intent.getStringExtra("videoEntity"), DevotionalEpisodeEntity::class.java)
        findViewById<TextView>(R.id.video_content_title_TextView).text = episode.title
        // The episode's video and its files as devotional.db holds them; the first file is played.
        val file = DevotionCache.getVideoForEpisode(episode)?.files?.firstOrNull()
        if (file == null) {
            ToastUtils.show(Strings.getVideoUnavailableToast(), false)
            finish()
            return
        }
        // A downloaded file plays from the device, else from the address the server gives for it (as the audio service's).
        CoroutineScope(Dispatchers.IO).launch {
            val url = AudioUrlResolver.urlOf("video", file.fileId)
            runOnUiThread {
                if (url.isNullOrEmpty()) ToastUtils.show(Strings.getVideoUnavailableToast(), false)
                else {
                    videoView.setVideoURI(Uri.parse(url))
                    videoView.start()
                }
            }
        }
    }
}
