/*
 * Converts group action strings to enum constants and sorts them into two fixed groups. contentOf
 * turns a received string into a constant and falls back to Unknown for anything it does not
 * match. The companion offers two lists that do not overlap: Request alone is the verification
 * type, and every other named constant except Unknown is a notification type.
 */
package com.beltelix.app.wedevotebible.model

enum class GroupActionType(val value: String) {
    Invite("invite"),
    Request("request"),
    Agree("agree"),
    Refuse("refuse"),
    Assign("assign"),
    Revoke("revoke"),
    Join("join"),
    Quit("quit"),
    Remove("remove"),
    Comment("comment"),
    Reply("reply"),
    Like("like"),
    Delete("delete"),
    Transfer("transfer"),
    Upgrade("upgrade"),
    Active("active"),
    AnnouncementCreate("announcement.create"),
    AnnouncementUpdate("announcement.update"),
    PrayPracticeStart("pray.practice.start"),
    PraySubjectWord("pray.subject.word"),
    PraySubjectPrayed("pray.subject.prayed"),
    /**
     * Unknown is what contentOf returns for unmatched input, and it belongs to neither the
     * notification list nor the verification list.
     */
    Unknown("");

    companion object {
        private val verificationActionTypes = listOf(Request)

        /**
         * Matching is exact and case-sensitive, so "Invite" or "pray.subject" gives Unknown. A new
         * constant also needs its own branch here, or its string will parse as Unknown.
         */
        fun contentOf(value: String): GroupActionType = when (value) {
            "invite" -> Invite
            "request" -> Request
            "agree" -> Agree
            "refuse" -> Refuse
            "assign" -> Assign
            "revoke" -> Revoke
            "join" -> Join
            "quit" -> Quit
            "remove" -> Remove
            "comment" -> Comment
            "reply" -> Reply
            "like" -> Like
            "delete" -> Delete
            "transfer" -> Transfer
            "upgrade" -> Upgrade
            "active" -> Active
            "announcement.create" -> AnnouncementCreate
            "announcement.update" -> AnnouncementUpdate
            "pray.practice.start" -> PrayPracticeStart
            "pray.subject.word" -> PraySubjectWord
            "pray.subject.prayed" -> PraySubjectPrayed
            else -> Unknown
        }

        /**
         * Builds a new list on each call.
         */
        fun getNotificationActionTypes(): List<GroupActionType> {
            return listOf(
                Invite,
                Agree,
                Refuse,
                Assign,
                Revoke,
                Join,
                Quit,
                Remove,
                Comment,
                Reply,
                Like,
                Delete,
                Transfer,
                Upgrade,
                Active,
                AnnouncementCreate,
                AnnouncementUpdate,
                PrayPracticeStart,
                PraySubjectWord,
                PraySubjectPrayed
            )
        }

        /**
         * Returns the same list instance on every call.
         */
        fun getVerificationActionTypes(): List<GroupActionType> {
            return verificationActionTypes
        }
    }
}
