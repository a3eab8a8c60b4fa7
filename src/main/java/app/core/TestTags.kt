package app.core

/** The join-requests list's test tags: a row, and the prefixes of its accept/decline buttons. */
object TestTags {
    fun item(index: Int) = "groupJoinRequests.item.$index"
    fun requestPrefix(index: Int) = "groupJoinRequests.request.$index"
    fun unenterpriseRequestPrefix(index: Int) = "groupJoinRequests.userRequest.$index"
}
