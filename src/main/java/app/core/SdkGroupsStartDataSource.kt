package app.core

internal object SdkGroupsStartDataSource : PlaybackSource {
    override fun isAvailable(): Boolean = AccountSession.userService.isAvailable()

    override fun getDescription(): String = AccountSession.userService.getDescription()

    override suspend fun syncGroups() {
        val result = AccountSession.mediaService.syncAll()
        val e = result.exceptionOrNull()
        // Rethrow the failure so callers see a failed sync as an exception, not a Result they
        // might ignore.
        if (e != null) throw e
    }

    override fun getGroupsStartData(): GroupsStartState {
        val list = AccountSession.accountService.groupList()
        val list2 = list.associate {
            it.groupId to GroupCardTodoMapper.mapTodos(AccountSession.accountService.groupTodos(it.groupId))
        }
        // Members are loaded only for groups with full features enabled, so other groups have no
        // groupMembers entry.
        val fullFeatures = list.filter { it.isFullFeaturesEnabled }
        return GroupsStartState(
            groups = list,
            todos = list2,
            groupMembers = fullFeatures.associate {
                it.groupId to AccountSession.accountService.groupMembers(it.groupId)
            },
            hasSubmittedTodos = GroupMessageStore.countGroupMessages() > 0 || AccountSession.accountService.groupCount() > 0,
        )
    }

    override suspend fun syncGroupListOnly() {
        val result = AccountSession.mediaService.syncGroupListOnly()
        val e = result.exceptionOrNull()
        if (e != null) throw e
    }
}
