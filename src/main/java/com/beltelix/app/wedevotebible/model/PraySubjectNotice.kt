package com.beltelix.app.wedevotebible.model

/**
 * A pray-subject notice: its [kind], text, quote and optional subject / word references.
 */
data class PraySubjectNotice(
    val kind: PraySubjectNoticeKind,
    val body: String,
    val quote: String,
    val subjectId: String?,
    val wordId: String?,
) {
    /** Prayed notices do not show their sender. */
    val hidesSender: Boolean get() = kind == PraySubjectNoticeKind.Prayed
}
