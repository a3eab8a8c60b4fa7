/*
 * Maps message type strings to an enum; contentOf checks for the lowercase values "group", "plan"
 * and "feed" and returns Unknown for anything else.
 */
package com.beltelix.app.wedevotebible.model

enum class GroupMessageType(val value: String) {
    Group("group"),
    Plan("plan"),
    Feed("feed"),
    Unknown("");

    companion object {
        /**
         * Matching is case-sensitive and untrimmed, so "Plan" or " plan" returns Unknown.
         */
        fun contentOf(value: String): GroupMessageType {
            return when (value) {
                "group" -> Group
                "plan" -> Plan
                "feed" -> Feed
                else -> Unknown
            }
        }
    }
}
