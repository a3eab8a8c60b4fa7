package app.core

// Test tags of the transfer-ownership screen's rows.
object TransferTestTags {
    fun transferMemberTile(index: Int): String = "transfer.member.$index"
}
