// Stands in for Media3's session service and session (AAR, not served), under the names AudioPlayService calls: a started service whose sessions' player shows a media notification with a play/pause button and takes its media buttons.
package androidx.media3.session

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.view.KeyEvent
import app.core.ehg
import app.core.o78

abstract class MediaSessionService : Service() {
    private val sessions = ArrayList<v>()

    abstract fun r(controllerInfo: v.h): v?

    override fun onBind(intent: Intent?): IBinder? = null

    /** A media button (the notification's or a headset's) goes to the session's player. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val key = intent?.takeIf { it.action == Intent.ACTION_MEDIA_BUTTON }?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
        val player = r(v.h())?.player
        if (key != null && player != null && key.action == KeyEvent.ACTION_DOWN) when (key.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> if (player.S()) player.pause() else player.play()
            KeyEvent.KEYCODE_MEDIA_PLAY -> player.play()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> player.pause()
        }
        return START_STICKY
    }

    fun f(session: v) {
        if (session in sessions) return
        sessions += session
        session.player.n0(object : ehg.d {
            override fun w0(isPlaying: Boolean) = showNotification(session)
            override fun I(playbackState: Int) = showNotification(session)
        })
    }

    fun p(session: v): Boolean = session in sessions

    fun w(session: v) {
        sessions -= session
        getSystemService(NotificationManager::class.java).cancel(NOTIFICATION_ID)
    }

    /** Whether a controller other than this service is connected (none here). */
    fun o(): Boolean = false

    private fun showNotification(session: v) {
        val item = session.player.E0() ?: return
        val manager = getSystemService(NotificationManager::class.java)
        if (manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(e.h), NotificationManager.IMPORTANCE_LOW))
        }
        val playing = session.player.S()
        val notification = Notification.Builder(this, CHANNEL)
            .setSmallIcon(com.ralterix.bible.R.drawable.media3_notification_small_icon)
            .setContentTitle(item.metadata?.title)
            .setContentText(item.metadata?.albumTitle)
            .setContentIntent(session.activity)
            .setOngoing(playing)
            .addAction(Notification.Action.Builder(null, if (playing) "Pause" else "Play",
                button(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)).build())
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    private fun button(keyCode: Int): PendingIntent = PendingIntent.getService(this, keyCode,
        Intent(Intent.ACTION_MEDIA_BUTTON).setClass(this, javaClass).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode)),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    companion object {
        const val NOTIFICATION_ID = 1001
        private const val CHANNEL = "default_channel_id"
    }
}

/** The session: the player it shows and the screen its notification opens. */
class v private constructor(val player: o78, val activity: PendingIntent?) {
    fun t() = Unit

    class h

    class c(private val context: Context, private val player: o78) {
        private var activity: PendingIntent? = null
        fun e(id: String) = this
        fun f(activity: PendingIntent) = apply { this.activity = activity }
        fun d(): v = v(player, activity)
    }
}

/** The session's strings. */
object e {
    @JvmField val h = com.ralterix.bible.R.string.audio_playback_channel
}
