/*
 * Names the two notice kinds; Prayed notices hide their sender.
 */
package com.beltelix.app.wedevotebible.model

enum class PraySubjectNoticeKind { Prayed, Word }
