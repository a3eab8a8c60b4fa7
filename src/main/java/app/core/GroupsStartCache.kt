package app.core

/**
 * The groups page's last state, kept for one owner (user id) while the app runs, so a page that
 * opens again shows it at once. Loading for another owner (or signed out, null) forgets it.
 */
class GroupsStartCache {
    private var owner: String? = null
    private var state: GroupsStartState? = null

    @Synchronized
    fun load(owner: String?): GroupsStartState? {
        if (owner != this.owner) {
            this.owner = owner
            state = null
        }
        return state
    }

    @Synchronized
    fun save(owner: String, state: GroupsStartState) {
        this.owner = owner
        this.state = state
    }

    companion object {
        val instance = GroupsStartCache()
    }
}
