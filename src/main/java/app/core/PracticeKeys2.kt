/*
 * Builds string keys under a fixed "practices." prefix by appending an integer index to a fixed
 * name.
 */
package app.core

object PracticeKeys2 {
    fun planInviteDismissKey(index: Int): String {
        return "practices.planInviteDismiss_${index}"
    }

    fun planInviteJoinKey(index: Int): String {
        return "practices.planInviteJoin_${index}"
    }

    fun planInviteOpenKey(index: Int): String {
        return "practices.planInviteOpen_${index}"
    }

    fun planInviteKey(index: Int): String {
        // The index is inserted as written, so -1 gives "practices.planInvite_-1" and no range is
        // enforced.
        return "practices.planInvite_${index}"
    }

    fun practiceKey(i: Int): String {
        return "practices.practice_$i"
    }

    fun practiceGroupKey(i: Int): String {
        // The group, more and waiting keys add a dot suffix to practiceKey's text, so
        // "practices.practice_3" is a prefix of "practices.practice_3.group".
        return "practices.practice_$i.group"
    }

    fun practiceMoreKey(i: Int): String {
        return "practices.practice_$i.more"
    }

    fun practiceStateKey(i: Int): String {
        // The underscore follows "practiceState", so this key does not start with practiceKey's
        // text for the same index.
        return "practices.practiceState_$i"
    }

    fun practiceWaitingKey(i: Int): String {
        return "practices.practice_$i.waiting"
    }

    fun prayInviteKey(index: Int): String {
        return "practices.prayInvite_${index}"
    }

    fun prayInviteDismissKey(index: Int): String {
        return "practices.prayInviteDismiss_${index}"
    }

    fun prayInviteJoinKey(index: Int): String {
        return "practices.prayInviteJoin_${index}"
    }

    fun prayInviteOpenKey(index: Int): String {
        return "practices.prayInviteOpen_${index}"
    }
}
