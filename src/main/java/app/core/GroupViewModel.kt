package app.core

class GroupViewModel : ViewModelBase() {

    var selectedGroupId: String = ""

    /** Refreshes the group with [groupId]. */
    suspend fun refreshGroup(groupId: String) {
        // The refreshed data is held by the repository; nothing is returned here.
        ServiceLocator.groupRepository().loadGroup(groupId)
    }
}
