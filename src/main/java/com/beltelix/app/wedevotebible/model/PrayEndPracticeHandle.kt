/*
 * Wraps a practice id; as a plain class, handles compare by identity.
 */
package com.beltelix.app.wedevotebible.model

class PrayEndPracticeHandle(val practiceId: String)
