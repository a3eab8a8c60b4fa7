/*
 * Holds three mutable text values that callers set and read.
 */
package app.core

class FeedDetailState {
    var firstText: String = ""
    var secondText: String = ""
    var thirdText: String = ""
}
