package app.core

/** Brings my wall requests in line with my prayer items (text edited or item ended on this device). */
object PrayWallSubjectSync {
    /** True when the wall row of [subjectId] in [groupId] was rewritten. */
    fun refreshSubject(groupId: String, subjectId: String, owner: String): Boolean {
        val queries = PrayQueries(DatabaseInitializer.instance.driver("pray.db"))
        val row = queries.wallSubject(groupId, subjectId).executeAsOneOrNull() ?: return false
        val item = ServiceLocator.prayRepository().getSubject(subjectId) ?: return false
        if (item.authorUserId != owner) return false
        val fresh = row.copy(subject_name = item.subjectName, subject_text = item.subjectText, end_type = item.endType.toLong(),
            answer_text = item.answerText, answered_time = item.answeredTime)
        if (fresh == row) return false
        queries.insertWallSubject(fresh)
        return true
    }
}
