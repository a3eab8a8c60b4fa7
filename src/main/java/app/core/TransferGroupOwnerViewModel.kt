/*
 * Drives a screen for handing a group's ownership to another member. It loads the group's members,
 * minus the current user, into a map from member to selected flag, and keeps a search-filtered
 * view of that map. From the view it derives a list of flags and a has-selection flag. Selecting a
 * member or typing search text refilters the view. refresh loads local members, then syncs with
 * the server and reloads on success. groupId must be set before refresh, and transferOwnership
 * sends the selected member's id.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.GroupMember

class TransferGroupOwnerViewModel : ViewModelBase() {
    /**
     * When this is empty, syncGroupMembers returns at once.
     */
    var groupId: String = ""

    /**
     * Every listed member with a selected flag, in the order the repository returns them; after
     * selectMember exactly one flag is true.
     */
    private val allMembers = MutableLiveData(LinkedHashMap<GroupMember, Boolean>())
    /**
     * Holds either the same map instance as allMembers (blank search) or a filtered copy. The
     * filterMembers call that follows each change is what publishes flag edits here.
     */
    private val filteredMembers = MutableLiveData(LinkedHashMap<GroupMember, Boolean>())
    

    val filteredMembersLive: LiveData<LinkedHashMap<GroupMember, Boolean>> 
        get() = filteredMembers

    val selectionFlagsLive: LiveData<List<Boolean>> 
        get() = selectionFlags

    val searchTextLive: LiveData<String> 
        get() = searchText

    val hasSelectionLive: LiveData<Boolean> 
        get() = hasSelection

    private fun loadGroupMembers() {
        try {
            val members = ServiceLocator.groupBl.getGroupMembers(groupId)
            val selectedUserId = getSelectedUserId()
            
            // Every member except the current user is listed unselected, but for the one already
            // selected, so a reload (the sync's) keeps the user's choice
            val filteredMembers = LinkedHashMap(members
                .filter { member -> member.userId != ServiceLocator.sessionBl().currentUserId() }
                .associateWith { member -> member.userId == selectedUserId })
            
            // Both LiveData start with the same map, so after a reload the view is unfiltered even
            // when a search text is set.
            allMembers.value = filteredMembers
            this.filteredMembers.value = filteredMembers
            updateSelectionFlags()
            updateHasSelection()
        } catch (e: Throwable) {
            // Any failure here, including the session lookup, is only logged, and the previous
            // lists stay.
            AppLogger.error("Failed to get Group member list except owner by groupId $groupId", e, "TransferGroupOwnerViewModel")
        }
    }
    

    fun getSelectedUserId(): String {
        // Returns the first member whose flag is true, or an empty string when none is selected or
        // no map is held.
        return allMembers.value?.filter { it.value }?.keys?.firstOrNull()?.userId ?: ""
    }

    private val searchText = MutableLiveData("")
    private val selectionFlags = MutableLiveData<List<Boolean>>(mutableListOf())
    private val hasSelection = MutableLiveData(false)

    fun selectMember(user: GroupMember) {
        // Flags are changed in place without reassigning allMembers, so only the refiltering below
        // notifies observers. A user not yet in the map is added at the end.
        allMembers.value?.keys?.forEach { key ->
            allMembers.value?.set(key, false)
        }
        allMembers.value?.set(user, true)
        // Reapplies the current search so that the new flags reach filteredMembers, selectionFlags
        // and hasSelection.
        filterMembers(searchText.value ?: "")
    }

    fun onSearchTextChanged(text: String) {
        this.searchText.value = text
        filterMembers(text)
    }

    fun refresh() {
        loadGroupMembers()
        // Local members show first; the sync reloads them once the server call succeeds.
        syncGroupMembers()
    }

    /**
     * syncing groupMembers by serve request
     */
    fun syncGroupMembers() {
        if (groupId.isEmpty()) {
            return
        }

        // Runs the sync on viewModelScope. Only a successful result triggers a reload, and that
        // reload keeps the chosen member by matching userId.
        CoroutineUtils.coroutineTask(
            context = APP.getContext(),
            coroutineScope = viewModelScope,
            backgroundTask = {
                ServiceLocator.groupBl.syncGroupData(
                    groupId = groupId,
                    membersChanged = true,
                    commentsChanged = listOf()
                )
            },
            errorLog = "Failed to sync Group Members by Id $groupId",
            tag = "TransferGroupOwnerViewModel",
            onSuccess = { result ->
                if (result.isSuccess) {
                    loadGroupMembers()
                }
            }
        )
    }

    suspend fun transferOwnership() {
        // The flag is cleared in finally, so it resets even when the transfer throws. With nothing
        // selected, an empty user id is sent.
        isProcessing.value = true
        try {
        ServiceLocator.groupBl.transferGroupOwner(
            groupId = groupId,
            userId = getSelectedUserId()
        )
        } finally { isProcessing.value = false }
    }

    /** True while a transfer is under way (the screen's button shows it). */
    val isProcessing = MutableStateFlow(false)


    fun updateSelectionFlags() {
        // Gives one flag per shown member, in the filtered map's order; with no map, the old list
        // is kept.
        selectionFlags.value = filteredMembers.value?.values?.toMutableList() ?: selectionFlags.value
    }

    fun updateHasSelection() {
        // Checks the whole member map, so a selected member hidden by the search still counts.
        hasSelection.value = allMembers.value?.filter { it.value }?.isNotEmpty() ?: false
    }

    fun filterMembers(filterText: String) {
        allMembers.value?.let { members ->
            filteredMembers.value = if (filterText.isBlank()) {
                members
            } else {
                // Keeps members whose nickName contains the text, ignoring case; for example, "an"
                // matches "Anna". The copy keeps the insertion order.
                LinkedHashMap(members.filter { 
                    it.key.nickName.contains(filterText, ignoreCase = true)
                })
            }
            updateSelectionFlags()
            updateHasSelection()
        }
    }

    companion object
}
