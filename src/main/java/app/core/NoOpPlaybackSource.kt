package app.core

/** The groups page's source when none is given: nobody signed in, no groups, nothing to sync. */
object NoOpPlaybackSource : PlaybackSource {
    override fun isSignedIn(): Boolean = false

    override fun userId(): String = ""

    override suspend fun syncFullGroupList() {}

    override fun localGroups(): GroupsStartState = GroupsStartState()

    override suspend fun syncGroupListOnly() {}
}
