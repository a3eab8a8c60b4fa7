package app.core

class GroupViewModel : ViewModelBase() {

    var selectedGroupId: String = ""
        private set

    // The create screen's choices; groupId is set once the group is created.
    var groupName = ""
        private set
    var avatarPath = ""
        private set
    private var avatarColor = 0
    private var memberJoinEnabled = true
    private var approvalRequired = true
    var groupId = ""
        private set

    fun setSelectedGroupId(groupId: String) { selectedGroupId = groupId }
    fun setGroupName(name: String) { groupName = name }
    fun setMemberJoinEnabled(enabled: Boolean) { memberJoinEnabled = enabled }
    fun setApprovalRequired(required: Boolean) { approvalRequired = required }
    fun setAvatarColor(color: Int) { avatarColor = color }
    fun setAvatarPath(path: String) { avatarPath = path }
    fun setCustomAvatarPath(path: String) { avatarPath = path }

    /** Creates the group from the choices made; approval only applies while members may join. */
    suspend fun createGroup() {
        groupId = ServiceLocator.groupBl.createGroup(groupName, avatarPath, avatarColor, memberJoinEnabled, memberJoinEnabled && approvalRequired)
    }

    suspend fun deleteGroup(groupId: String) {
        ServiceLocator.groupBl.deleteGroup(groupId)
    }

    /** Refreshes the group with [groupId]. */
    suspend fun refreshGroup(groupId: String) {
        // The refreshed data is held by the repository; nothing is returned here.
        ServiceLocator.groupBl.getGroup(groupId)
    }
}
