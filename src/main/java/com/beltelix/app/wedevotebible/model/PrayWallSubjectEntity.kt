package com.beltelix.app.wedevotebible.model

/**
 * 祷告墙「事项」实体。
 *
 * 一条事项的所有动态都收进 [progresses] 这一份时间线里。
 * [endType] 存 [PraySubjectEndType] 的整型值，经 [endTypeEnum] 取回枚举。
 */
data class PrayWallSubjectEntity(
    val groupId: String,
    val subjectId: String,
    val authorUserId: String,
    val authorNickname: String,
    val authorAvatarUrl: String,
    /// 事项名。
    val subjectName: String,
    /// 事项正文。
    val subjectText: String,
    /// 关闭类型（[PraySubjectEndType]），整型存储。
    val endType: Int,
    /// 作者填的见证摘要
    val answerText: String,
    val answeredTime: Long,      // 大于 0 时作为 [graceTime]
    /// 本人是否已放手这条事项
    val ownerDropped: Boolean,
    /// 动态时间线里是否有 praying
    val hasPraying: Boolean,
    /// 祷词计数
    val wordCount: Int,
    /// 动态时间线
    val progresses: List<PrayWallProgressEntity>,
    /// 发布时间
    val createTime: Long,
    /// 我的最近一条祷词时间
    val myLastPrayedTime: Long,
    /// 这是不是我的事项
    val isMine: Boolean,
    /// 我上次看过这条事项后，有没有多出新祷词
    val hasNewWords: Boolean = false,
) {

    /**
     * Every read maps the stored integer again. PraySubjectEndType.fromValue is not shown, so what
     * an unlisted integer becomes depends on it, and that result decides which zone the subject
     * lands in.
     */
    val endTypeEnum: PraySubjectEndType get() = PraySubjectEndType.fromValue(endType)

    /** 终态事项的排序时间：有 [answeredTime] 用它，否则用 [createTime]。 */
    val graceTime: Long get() = if (answeredTime > 0) answeredTime else createTime
}
