/*
 * Serves group start screen data: sign-in state and user id from the user service, syncs through
 * the media service, and a local snapshot of groups from the account service.
 */
package app.core

internal object SdkGroupsStartDataSource : PlaybackSource {
    override fun isSignedIn(): Boolean = ServiceLocator.userService.isAvailable()

    override fun userId(): String = ServiceLocator.userService.getDescription()

    override suspend fun syncFullGroupList() {
        val result = ServiceLocator.mediaService.syncAll()
        // Turns a failed sync Result into a thrown exception so callers of this suspend function
        // see the failure.
        val e = result.exceptionOrNull()
        if (e != null) throw e
    }

    override fun localGroups(): GroupsStartState {
        val list = ServiceLocator.accountService.groupList()
        val todosByGroup = list.associate {
            it.groupId to GroupCardTodoMapper.mapTodos(ServiceLocator.accountService.groupTodos(it.groupId))
        }
        val fullFeatures = list.filter { it.isFullFeaturesEnabled() }
        return GroupsStartState(
            groups = list,
            todos = todosByGroup,
            groupMembers = fullFeatures.associate {
                it.groupId to ServiceLocator.accountService.groupMembers(it.groupId)
            },
            hasSubmittedTodos = GroupMessageStore.countGroupMessages() > 0 || ServiceLocator.accountService.groupCount() > 0,
            unreadFeedCounts = list.associate { it.groupId to ServiceLocator.accountService.unreadFeedCount(it.groupId) },
        )
    }

    override suspend fun syncGroupListOnly() {
        val result = ServiceLocator.mediaService.syncGroupListOnly()
        val e = result.exceptionOrNull()
        if (e != null) throw e
    }
}
