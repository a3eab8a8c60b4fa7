/*
 * Collects small result and state types for subjects and cycles, two start-row status codes, and a
 * derived flag on PraySubjectEntity.
 */
package com.beltelix.app.wedevotebible.model

data class PraySubjectEndTypeCapabilityResult(
    val available: Boolean,
    val reason: String
)

/**
 * 云函数 createPraySubject 的 data 回包。
 */
data class CreatePraySubjectResult(
    val subjectId: String,
    val practiceId: String? = null
)

/**
 * 期数告别弹窗的页面态快照。
 */
data class PrayCloseCycleDialogState(
    val frameName: String,
    val cadence: PrayCadence
)

const val PRAY_START_ROW_SUCCESS = 200

const val PRAY_START_ROW_UNCERTAIN = -2

/**
 * True only when subjectText is empty and the end type is not None; empty text with None gives
 * false.
 */
val PraySubjectEntity.isDirectGrace: Boolean
    get() = subjectText.isEmpty() && endTypeEnum != PraySubjectEndType.None
