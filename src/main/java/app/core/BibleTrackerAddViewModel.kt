package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The add screen: the new tracker's name and Bible version. */
class BibleTrackerAddViewModel : ViewModel() {
    private val name = MutableLiveData("")
    private val version = MutableLiveData<String>()
    private val versionTitle = MutableLiveData<String>()

    val trackerName: LiveData<String> get() = name
    val versionId: LiveData<String> get() = version
    val versionName: LiveData<String> get() = versionTitle

    fun setTrackerName(value: String) {
        name.value = value
    }

    fun setVersionId(value: String) {
        version.value = value
    }

    fun setVersionName(value: String) {
        versionTitle.value = value
    }

    /** Stores the tracker; throws when it can't be stored (an empty name, the database). */
    fun addTracker(name: String, versionId: String): Long = TrackerRepository.getTrackerManager().addTracker(name, versionId)
}
