package app.core

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The detail screen: the whole Bible's reading progress (0..1) its progress view shows. */
class TrackerViewModel : ViewModel() {
    private val progress = MutableStateFlow(0.0)

    val winUiState: StateFlow<Double> get() = progress

    fun updateProgress(value: Double) {
        progress.value = value
    }
}
