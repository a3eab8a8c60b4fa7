package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beltelix.app.wedevotebible.entity.BibleTrackerBrief
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The start screen: the reader's active and archived trackers, and whether the list is being edited. */
class BibleTrackerStartViewModel : ViewModel() {
    private val activeTrackers = MutableLiveData<List<BibleTrackerBrief>>()
    private val archivedTrackers = MutableStateFlow<List<BibleTrackerBrief>>(emptyList())
    private val editing = MutableLiveData(false)
    private val signedIn = MutableStateFlow(AccountManager.getInstance().isSignedIn())

    private val trackers get() = TrackerRepository.getTrackerManager()

    fun getActiveTrackers(): LiveData<List<BibleTrackerBrief>> = activeTrackers

    fun getArchivedTrackers(): StateFlow<List<BibleTrackerBrief>> = archivedTrackers

    fun getEditingState(): LiveData<Boolean> = editing

    fun isSignedIn(): StateFlow<Boolean> = signedIn

    fun startEditing() {
        editing.value = true
    }

    /** Reloads the active trackers and ends editing. */
    fun refreshActive() {
        activeTrackers.value = trackers.getActiveTrackers()
        editing.value = false
    }

    /** Brings the sign-in state and both lists up to date with what is stored. */
    fun sync() {
        signedIn.value = AccountManager.getInstance().isSignedIn()
        activeTrackers.value = trackers.getActiveTrackers()
        archivedTrackers.value = trackers.getArchivedTrackers()
    }

    fun archive(dataId: Long) = trackers.archiveTracker(dataId)

    fun move(dataId: Long, behindTrackerDataId: Long) = trackers.moveTracker(dataId, behindTrackerDataId)
}
