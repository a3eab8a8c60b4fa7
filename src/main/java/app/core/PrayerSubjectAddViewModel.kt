package app.core

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * ViewModel for the inline "add new subject" text field. Holds the field's
 * visibility ([isAdding]) and the drafted text ([subjectName]), and exposes
 * a single [addSubject] entry point that validates the length, creates the
 * subject, then clears the field and notifies the caller via `onAdded`.
 */
abstract class PrayerSubjectAddViewModel(
    sessionBl: SessionBl = ServiceLocator.sessionBl(),
    hasShareableGroup: () -> Boolean = { ServiceLocator.myGroups().any { it.isFullFeaturesEnabled() } },
    private val createSubject: suspend (String) -> Unit = { text ->
        ServiceLocator.prayRepository().draftSubjectText(text, "")
    },
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PrayerSubjectActionsViewModel(sessionBl, hasShareableGroup, ioDispatcher = ioDispatcher) {
    /** Whether the inline add field is shown. */
    val isAdding = mutableStateOf(false)

    /** The user's draft subject name. */
    val subjectName = mutableStateOf("")

    /**
     * Creates a subject from [subjectName] if it fits within [maxCodePoints].
     * Once committed, clears [subjectName] and [isAdding] and fires [onAdded].
     */
    fun addSubject(maxCodePoints: Int, onAdded: () -> Unit = {}) {
        // The text is read once here, so the remote call sends what was typed when this ran, even
        // if the field changes later.
        val name = subjectName.value
        // Names that are too long return silently: nothing is created and onAdded never fires.
        if (!isWithinLength(name, maxCodePoints)) return
        mutate(onSuccess = { resetAndNotify(onAdded) }) { createSubject(name) }
    }

    private fun resetAndNotify(onAdded: () -> Unit) {
        // The field is hidden and cleared before onAdded runs, so the callback sees the emptied
        // state.
        isAdding.value = false
        subjectName.value = ""
        onAdded()
    }

    /** Resets the base state, hides the field and clears [subjectName]. */
    open fun resetAll() {
        // The base state is reset first, then the add field is hidden and its draft dropped.
        reset()
        isAdding.value = false
        subjectName.value = ""
    }

    // Intentionally does nothing for the add field.
    open fun refresh() {}
}
