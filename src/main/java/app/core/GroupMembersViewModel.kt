/*
 * Exposes a group's members, split into staff and regular lists, plus invite and secondary
 * visibility as LiveData for a screen. The caller sets group first, and every operation is skipped
 * while it or its groupId is null. loadGroupMembers fills both lists from the group service.
 * syncGroupMembers syncs in viewModelScope and reloads on success. getGroupInviteUrl fetches the
 * invite link and stores it only for a user click.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupMember

class GroupMembersViewModel : ViewModelBase() {

    /**
     * Has to be assigned before any other call, because each method reads the group id from it.
     */
    var group: Group? = null
    var inviteLink: String = ""
        private set
    /**
     * Worked out from inviteLink on every read, and empty until a link that parses has been
     * stored.
     */
    val inviteCode: String get() = ServiceLocator.groupBl.parseGroupInviteInput(inviteLink)?.inviteCode.orEmpty()

    private val staffMembersData = MutableLiveData<List<GroupMember>>(ArrayList())
    val staffMembers: LiveData<List<GroupMember>> = staffMembersData

    private val regularMembersData = MutableLiveData<List<GroupMember>>(ArrayList())
    val regularMembers: LiveData<List<GroupMember>> = regularMembersData

    private val inviteVisibilityData = MutableLiveData(false)
    val inviteVisible: LiveData<Boolean> = inviteVisibilityData

    private val secondaryVisibilityData = MutableLiveData(false)
    val secondaryVisible: LiveData<Boolean> = secondaryVisibilityData

    /**
     * Suspends on the group service, so any failure there reaches the caller because nothing here
     * catches it.
     */
    suspend fun removeMember(userId: String) {

        group?.groupId?.let { groupId ->
            ServiceLocator.groupBl.removeUserFromGroup(groupId, listOf(userId))
        }
    }

    /**
     * Runs outside a coroutine and writes with setValue, so it must run on the main thread. Any
     * throwable is logged and the previous lists stay as they were.
     */
    fun loadGroupMembers() {

        try {
            group?.groupId?.let { groupId ->
                val members = ServiceLocator.groupBl.getGroupMembers(groupId)

                // Owners come before admins. For example, roles admin, owner, normal give staff
                // owner, admin and regular normal. A member matching no role flag appears in
                // neither list.
                staffMembersData.value = members.filter { it.roleTypeEnum.isOwner } + members.filter { it.roleTypeEnum.isAdmin }
                regularMembersData.value = members.filter { it.roleTypeEnum.isNormal }
            }
        } catch (ex: Throwable) {
            AppLogger.error("Failed to get Group members", ex, TAG)
        }
    }

    /**
     * Passes the user in the third argument slot with the second null, the reverse of
     * updateMemberRole.
     */
    suspend fun updateMemberStatus(userId: String) {

        group?.groupId?.let { groupId ->
            ServiceLocator.groupBl.updateGroupMember(groupId, null, listOf(userId))
        }
    }

    /**
     * inviteClicked sets the toast flag for errors and decides whether a fetched link is kept and
     * shown.
     */
    fun getGroupInviteUrl(inviteClicked: Boolean = false) {

        group?.groupId?.let { groupId ->
            CoroutineUtils.coroutineTaskWithDefaults(
                context = APP.getContext(),
                scope = viewModelScope,
                taskToExecute = {
                    ServiceLocator.groupBl.getGroupInviteLink(groupId)
                },
                errorMessage = "Failed to get Group Invite Link by Id $groupId",
                tag = TAG,
                toastErrorMessage = inviteClicked,
                onCompleteAction = { url ->

                    if (url.length > 0) {

                        // On a fetch without a click the link is only checked for emptiness and
                        // then discarded.
                        if (inviteClicked) {

                            this.inviteLink = url

                            setInviteVisible(true)
                        }
                    } else {
                        AppLogger.error("Fetched Group Invite Link is empty ; Group Id $groupId", tag = TAG)
                    }
                }
            )
        }
    }

    /**
     * Passes the user in the second argument slot with the third null.
     */
    suspend fun updateMemberRole(userId: String) {

        group?.groupId?.let { groupId ->
            ServiceLocator.groupBl.updateGroupMember(groupId, listOf(userId), null)
        }
    }

    /**
     * Writes with setValue, so call from the main thread, as with setSecondaryVisible.
     */
    fun setInviteVisible(visible: Boolean) {

        inviteVisibilityData.value = visible
    }

    fun setSecondaryVisible(visible: Boolean) {

        secondaryVisibilityData.value = visible
    }

    /**
     * Groups with an empty id are skipped without logging.
     */
    fun syncGroupMembers() {

        group?.let {

            if (it.groupId.isNotEmpty()) {

                // The task reads the group field again when it runs, instead of the captured it.
                CoroutineUtils.coroutineTaskWithDefaults(
                    context = APP.getContext(),
                    scope = viewModelScope,
                    taskToExecute = {
                        ServiceLocator.groupBl.syncGroupData(group!!.groupId, membersChanged = true, commentsChanged = emptyList())
                    },
                    errorMessage = "Failed to sync Group Members by Id ${it.groupId}",
                    tag = TAG,
                    onCompleteAction = { syncResult ->
                        if (syncResult.isSuccess) {
                            // Reloads only after a successful sync, so a failed sync leaves both
                            // lists unchanged.
                            loadGroupMembers()
                        }
                    }
                )
            }

        }
    }

    companion object {

        private const val TAG = "GroupMembersViewModel"
    }
}
