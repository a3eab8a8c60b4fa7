// Stand-in for desktop Compose's GlobalSnapshotManager (ui-desktop): outside-composition state writes are applied on the
// Android main looper, the thread that composes and measures the ComposeView stand-in's scenes, not on the AWT thread.
package androidx.compose.ui.platform

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import java.util.concurrent.atomic.AtomicBoolean

object GlobalSnapshotManager {
    private val started = AtomicBoolean(false)

    fun ensureStarted() {
        if (!started.compareAndSet(false, true)) return
        val handler = Handler(Looper.getMainLooper())
        val apply = Runnable { Snapshot.sendApplyNotifications() }
        Snapshot.registerGlobalWriteObserver { if (!handler.hasCallbacks(apply)) handler.post(apply) }
    }
}
