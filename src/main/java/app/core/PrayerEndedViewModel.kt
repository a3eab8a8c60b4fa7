package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.PrayEndPracticeOutcome
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import java.time.ZoneId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Backs the prayer-ended screen. Holds today's in-feed practices, enriched with owner
 * avatars and frame covers, and deletes a practice on request. Every delete is followed
 * by a [reload].
 */
public class PrayerEndedViewModel(
    private val prayBl: () -> PrayRepository = { ServiceLocator.prayRepository() },
    private val ownerAvatars: (List<TodayPracticeItem>) -> List<TodayPracticeItem> = {
        ServiceLocator.avatarRepository().withOwnerAvatars(it)
    },
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val nowSeconds: () -> Long = {
        System.currentTimeMillis() / 1000L
    },
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
    private val frameCovers: (List<TodayPracticeItem>) -> List<TodayPracticeItem> = { items ->
        ServiceLocator.prayRepository().applyFrameCovers(
            items = items,
            language = LanguageCodeResolver.normalizeLanguageCode(LanguageUtils.resolveLanguageCode()),
        )
    },
) : ViewModel() {

    /**
     * Today's in-feed practices as display entries for the current zone; null until the
     * first successful load.
     */
    public val months: MutableState<List<PracticeMonth>?> = mutableStateOf(null)

    /**
     * True after the last [reload] failed; set back to false by a successful one.
     */
    public val loading: MutableState<Boolean> = mutableStateOf(false)

    // Holds the latest reload so a new one cancels it; only the newest reload writes items and
    // loading.
    private var reloadJob: Job? = null

    // Returns null when no practice matches practiceId; exceptions from the delete still propagate
    // after the reload is started.
    public suspend fun deletePractice(
        practiceId: String,
    ): PrayEndPracticeOutcome? {
        return try {
            withContext(ioDispatcher) {
                val repository = prayBl()
                // A null handle ends the block early with null, skipping finishEndPractice.
                val handle = repository.prepareEndPractice(practiceId) ?: return@withContext null
                repository.finishEndPractice(handle)
            }
        } finally {
            // Reload whether the delete succeeded, found no practice, or failed.
            reload()
        }
    }

    // Safe to call repeatedly: each call cancels the previous load, so an older, slower load never
    // overwrites newer results.
    public fun reload() {
        reloadJob?.cancel()
        reloadJob = viewModelScope.launch {
            // Cancelling this job during the IO block throws CancellationException, which is
            // rethrown before the generic Exception handler can report it.
            try {
                val loaded = withContext(ioDispatcher) {
                    val raw = TodayPracticeUtils.getTodayItems(
                        practiceDataSource = prayBl(),
                        nowSeconds = nowSeconds(),
                    )
                        .filter { it.isInFeedItem }
                    // Avatars are applied before frame covers, so frameCovers receives items
                    // already carrying owner avatars.
                    val avatarsApplied = TodayPracticeUtils.applyOwnerAvatars(raw, ownerAvatars)
                    // Attach the frame cover to each item.
                    frameCovers(avatarsApplied)
                }
                // Turn the enriched items into display entries for the current zone.
                months.value = applyInFeedHtmlFilter(loaded, zone())
                // A successful load clears the failure flag set by an earlier failed one.
                loading.value = false
            } catch (cancellation: CancellationException) {
                // Never swallow cancellation — rethrow so structured concurrency unwinds.
                throw cancellation
            } catch (error: Exception) {
                // Report the failure and flag it through [loading].
                CrashReporter.handleThrowable(error)
                // items keeps its previous value on failure, so a stale list stays visible while
                // the flag is true.
                loading.value = true
            }
        }
    }
}
