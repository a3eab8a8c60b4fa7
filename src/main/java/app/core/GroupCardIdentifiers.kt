package app.core

/** Test identifiers of the groups page's cards: each card and its to-do rows, by position. */
object GroupCardIdentifiers {
    fun card(index: Int): String = "groupsStart.groupCard_" + index
    fun rows(index: Int): String = "groupsStart.groupCardRows_" + index
}
