/*
 * Mutable counterpart of DevotionalLanguageEntity without channelCount or isCurrent; every field
 * starts empty or zero.
 */
package com.beltelix.app.wedevotebible.model

class DevotionalLanguageModel {
    var language: String = ""
    var title: String = ""
    var displayOrder: Long = 0
    var status: Long = 0
    var syncKey: Long = 0
    var createTime: Long = 0
    var lastUpdateTime: Long = 0

}
