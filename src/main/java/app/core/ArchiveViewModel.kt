package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beltelix.app.wedevotebible.entity.BibleTrackerBrief

/** The archive screen: the archived trackers and whether they are being edited (removed). */
class ArchiveViewModel : ViewModel() {
    private val trackers = MutableLiveData<List<BibleTrackerBrief>>()
    private val editing = MutableLiveData(false)

    fun archivedTrackers(): LiveData<List<BibleTrackerBrief>> = trackers

    fun editMode(): LiveData<Boolean> = editing

    fun enterEditMode() {
        editing.value = true
    }

    fun exitEditMode() {
        editing.value = false
    }

    fun loadArchivedTrackers() {
        trackers.value = TrackerRepository.getTrackerManager().getArchivedTrackers()
    }

    fun removeTracker(dataId: Long) = TrackerRepository.getTrackerManager().removeTracker(dataId)
}
