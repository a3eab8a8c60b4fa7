/*
 * Holds the state of a group edit screen. Dialog, error and code flags are published as LiveData,
 * while the edited fields sit in plain vars, each paired with its starting value. updateCanSave
 * compares each pair and publishes the result. saveGroup and renameGroup send the current values
 * to ServiceLocator.groupBl and do nothing when no group with an id is set. Every setter uses
 * postValue, so observers see updates later on the main thread.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beltelix.app.wedevotebible.model.Group

class GroupEditViewModel : ViewModelBase() {

    private val _showDialog = MutableLiveData(false)
    val showDialog: LiveData<Boolean> = _showDialog
    fun setShowDialog(show: Boolean) {
        _showDialog.postValue(show)
    }

    private val _hasError = MutableLiveData(false)
    val hasError: LiveData<Boolean> = _hasError
    fun setHasError(hasError: Boolean) {
        _hasError.postValue(hasError)
    }

    private val _errorText = MutableLiveData<String>("")
    val errorText: LiveData<String> = _errorText
    fun setErrorText(error: String) {
        _errorText.postValue(error)
    }

    var group: Group? = null
    var pageNumber = 0
    var originalName = ""
    var name = ""
    var initialVisible = true
    var visibility = true
    var initialEnabled = true
    var enabled = true
    var initialDescription = ""
    var description = ""
    // The edit screen's avatar (a generated one keeps its background index, 0 for a picture) and approval switch.
    var avatarBackground = 0
    var originalAvatarPath = ""
    var avatarPath = ""
    var originalNeedApproval = true
    var needApproval = true

    private val _canSave = MutableLiveData(false)
    val canSave: LiveData<Boolean> = _canSave
    /**
     * Must be called after changing any edited var, because those vars are not observed. For
     * example, renaming "A" to "B" gives true, but an empty name gives false even if other fields
     * changed.
     */
    fun updateCanSave() {
        val canSave = name.isNotEmpty() &&
            (originalName != name ||
                initialVisible != visibility ||
                initialEnabled != enabled ||
                initialDescription != description ||
                originalAvatarPath != avatarPath ||
                originalNeedApproval != needApproval)
        _canSave.postValue(canSave)
    }

    private val _code = MutableLiveData("")
    val code: LiveData<String> = _code
    fun setCode(code: String) {
        _code.postValue(code)
        // Validity is derived here, so a blank code turns validity off without a separate call.
        _codeValid.postValue(code.isNotEmpty())
    }

    private val _codeValid = MutableLiveData(false)
    val codeValid: LiveData<Boolean> = _codeValid

    fun reset() {
        _hasError.postValue(false)
        _codeValid.postValue(false)
        _code.postValue("")
        _errorText.postValue("")
    }

    suspend fun saveGroup() {
        // Description and avatar path are sent only when they changed and are null otherwise; the
        // other fields are always sent.
        group?.groupId?.let { groupId ->
            ServiceLocator.groupBl.updateGroup(
                groupId = groupId,
                groupName = name,
                groupDescription = if (initialDescription != description) description else null,
                sortNumber = pageNumber,
                enabled = enabled,
                visible = visibility,
                avatarPath = avatarPath.takeIf { it != originalAvatarPath },
                avatarBackground = avatarBackground,
                needApproval = needApproval,
            )
        }
    }

    suspend fun renameGroup() {
        // Reads the code value already applied, so a setCode just posted may not be visible yet;
        // null is sent as empty.
        group?.groupId?.let { groupId ->
            ServiceLocator.groupBl.enableCommunityFeatures(code = _code.value ?: "", groupId = groupId)
        }
    }

    companion object
}
