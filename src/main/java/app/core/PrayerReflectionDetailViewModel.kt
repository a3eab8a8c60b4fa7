/*
 * Holds the Compose state for one prayer reflection. Opening an id loads it on the IO dispatcher,
 * and saving and deleting both go through mutate, where the isSaving flag keeps writes from
 * overlapping. A successful save reloads the entity. A successful delete, a missing entity, no
 * session or no id all set isNotFound. Each repository call and the error toast are constructor
 * function values, which default to ServiceLocator-backed implementations.
 */
package app.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrayerReflectionDetailViewModel(
    val session: SessionBl = ServiceLocator.sessionBl(),
    private val loadReflection: (String) -> PrayReflectionEntity? = ::loadReflectionById,
    private val updateReflection: suspend (String, String) -> Unit = UpdateReflectionAction(),
    private val deleteReflection: suspend (String) -> Unit = DeleteReflectionAction(),
    private val showError: () -> Unit = ::showDefaultError,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModelBase() {
    private var reflectionId: String = ""
    val reflection: MutableState<PrayReflectionEntity?> = mutableStateOf(null)
    val isEditing: MutableState<Boolean> = mutableStateOf(false)
    val reflectionText: MutableState<String> = mutableStateOf("")
    val isSaving: MutableState<Boolean> = mutableStateOf(false)
    val isNotFound: MutableState<Boolean> = mutableStateOf(false)

    fun openReflection(id: String) {
        // Only the first non-empty id binds, so later calls, such as on recomposition, do nothing.
        if (reflectionId.isNotEmpty()) return

        reflectionId = id
        reload()
    }

    fun startEditing() {
        val currentReflection = reflection.value ?: return
        // Editing cannot start while a save or delete is running, so the draft cannot change under
        // it.
        if (isSaving.value) return

        // The draft is reset from the stored text each time, which drops any earlier unsaved edit.
        reflectionText.value = currentReflection.reflectionText
        isEditing.value = true
    }

    fun cancelEditing() {
        if (!isSaving.value) {
            isEditing.value = false
        }
    }

    fun save(characterLimit: Int) {
        val text = reflectionText.value
        // The limit counts code points, so a surrogate pair counts as one character. For example,
        // "a😀" has length 3 but a count of 2, so it passes a limit of 2.
        if (!isEditing.value || text.isBlank() || text.codePointCount(0, text.length) > characterLimit) return

        mutate(
            mutator = { updateReflection(reflectionId, text) },
            onSuccess = {
                isEditing.value = false
                reload()
            }
        )
    }

    fun delete() {
        mutate(
            mutator = { deleteReflection(reflectionId) },
            onSuccess = { isNotFound.value = true }
        )
    }

    fun reload() {
        // With no session or no bound id, no load is attempted and the screen goes straight to not
        // found.
        if (!session.isLoggedIn() || reflectionId.isEmpty()) {
            isNotFound.value = true
            return
        }

        viewModelScope.launch {
            try {
                val loadedReflection = withContext(ioDispatcher) { loadReflection(reflectionId) }
                if (loadedReflection == null) {
                    isNotFound.value = true
                } else {
                    reflection.value = loadedReflection
                }
            } catch (e: Exception) {
                // If the scope was cancelled, this rethrows, so cancellation is not reported as a
                // crash.
                currentCoroutineContext().ensureActive()
                CrashReporter.handleThrowable(e)
            }
        }
    }

    // Runs the mutator on the IO dispatcher while isSaving is set; failures are reported and shown.
    fun mutate(
        mutator: suspend () -> Unit,
        onSuccess: () -> Unit
    ) {
        // These guards return silently, with no toast, when the user is logged out, another
        // mutation is running, or nothing has loaded yet.
        if (!session.isLoggedIn() || isSaving.value || reflection.value == null) return

        isSaving.value = true
        viewModelScope.launch {
            try {
                withContext(ioDispatcher) { mutator() }
                onSuccess()
            } catch (e: Exception) {
                currentCoroutineContext().ensureActive()
                CrashReporter.handleThrowable(e)
                showError()
            } finally {
                // The flag is cleared on success, failure and cancellation alike, so the controls
                // are never left locked.
                isSaving.value = false
            }
        }
    }

    private class UpdateReflectionAction : suspend (String, String) -> Unit {
        override suspend fun invoke(reflectionId: String, text: String) {
            ServiceLocator.prayRepository().editReflection(reflectionId, text)
        }
    }

    private class DeleteReflectionAction : suspend (String) -> Unit {
        override suspend fun invoke(id: String) {
            ServiceLocator.prayRepository().removeReflection(id)
        }
    }

    private companion object {
        fun loadReflectionById(id: String): PrayReflectionEntity? {
            return ServiceLocator.prayRepository().getReflection(id)
        }

        fun showDefaultError() {
            ToastUtils.show(Strings.messageServerError(), isLongToast = false)
        }
    }
}
