/*
 * Splits prayer-wall subject rows into an ordered open wall and a newest-first terminal preview.
 * of() runs wallOrderOf on the active list and graceOrderOf on the grace list, then derives every
 * flag from those two results.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 祷告墙三个分组的全部派生逻辑（纯函数）。
 */
data class PrayWallZones(
    /** 开放事项（[PraySubjectEndType.None]），我的在前、旁人在后，终态不进。 */
    val wall: List<PrayWallSubjectEntity>,
    /** 是否显示「我的事项」章节头——[wall] 里有无我的事项。 */
    val showsYourRequests: Boolean,
    /** 终态事项预览——按 graceTime 倒序的前 [GRACE_PREVIEW] 条。 */
    val gracePreview: List<PrayWallSubjectEntity>,
    /** 「查看所有事项」——有无任何终态事项。 */
    val showsSeeAllGrace: Boolean,
    /** [wall] 里我的事项有没有新祷词。 */
    val hasNewWordsForMe: Boolean = false,
) {
    companion object {
        /** 终态预览的条数。 */
        const val GRACE_PREVIEW = 3

        /**
         * 终态事项序：只留非 [PraySubjectEndType.None] 的行，按 graceTime 倒序。
         */
        fun graceOrderOf(rows: List<PrayWallSubjectEntity>): List<PrayWallSubjectEntity> =
            rows.filter { it.endTypeEnum != PraySubjectEndType.None }.sortedByDescending { it.graceTime }

        /**
         * 由开放事项与终态事项两份列表算出全部分组。
         */
        fun of(active: List<PrayWallSubjectEntity>, grace: List<PrayWallSubjectEntity>): PrayWallZones {
            // Rows in active whose end type is not None are dropped here, so a closed row passed
            // in the wrong list never reaches the wall.
            val wall = wallOrderOf(active)
            val terminal = graceOrderOf(grace)
            // With five terminal rows, the preview keeps the three latest by graceTime and
            // showsSeeAllGrace is true; with none, the preview is empty and the flag false.
            return PrayWallZones(
                wall = wall,
                showsYourRequests = wall.any { it.isMine },
                gracePreview = terminal.take(GRACE_PREVIEW),
                showsSeeAllGrace = terminal.isNotEmpty(),
                hasNewWordsForMe = wall.any { it.isMine && it.hasNewWords },
            )
        }

        /**
         * 祷告墙序：只留 [PraySubjectEndType.None] 的行，我的在前、旁人在后，各自保持原顺序。
         */
        fun wallOrderOf(rows: List<PrayWallSubjectEntity>): List<PrayWallSubjectEntity> {
            val open = rows.filter { it.endTypeEnum == PraySubjectEndType.None }
            // Each filter keeps input order, so [other A, mine B, other C] becomes [B, A, C].
            return open.filter { it.isMine } + open.filter { !it.isMine }
        }
    }
}
