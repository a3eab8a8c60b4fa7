package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The edit screen: a tracker's stored name and the name being typed. */
class TrackerEditViewModel : ViewModel() {
    private var dataId = 0L
    private var initialName = ""
    private val name = MutableLiveData<String>()

    fun setDataId(value: Long) {
        dataId = value
    }

    fun getDataId(): Long = dataId

    fun setInitialName(value: String) {
        initialName = value
    }

    /** The name the tracker has now. */
    fun getName(): String = initialName

    fun setName(newName: String) {
        name.value = newName
    }

    fun getNameLiveData(): LiveData<String> = name

    fun updateName(dataId: Long, name: String) {
        TrackerRepository.getTrackerManager().updateTrackerName(dataId, name)
        initialName = name
    }
}
