/*
 * Chooses the PrefetchScheduler for composables: a shared no-op one under Robolectric, otherwise a
 * ViewPrefetchScheduler kept on the current View's tag.
 */
package app.core

import android.os.Build
import androidx.compose.foundation.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

internal object PrefetchSchedulerHolder {
    /** No-op scheduler used when running under Robolectric; null otherwise. */
    internal val defaultScheduler: PrefetchScheduler? = if (Build.FINGERPRINT?.lowercase() == "robolectric") {
        object : PrefetchScheduler {
            override fun schedulePrefetch(prefetchRequest: PrefetchRequest) {}
        }
    } else {
        null
    }
}

@Composable
internal fun rememberDefaultPrefetchScheduler(): PrefetchScheduler {
    val providedScheduler = PrefetchSchedulerHolder.defaultScheduler
    if (providedScheduler != null) {
        return providedScheduler
    }

    val view = LocalView.current

    // Reuse the scheduler stored on the view, creating and storing one if absent.
    return remember(view) {
        // A tag holding some other type fails the cast and is overwritten. A second composition on
        // the same view reuses the stored scheduler instead of creating another.
        val scheduler = view.getTag(R.id.compose_prefetch_scheduler) as? PrefetchScheduler
            ?: ViewPrefetchScheduler(
                view = view,
            ).also {
                view.setTag(R.id.compose_prefetch_scheduler, it)
            }
        scheduler
    }
}
