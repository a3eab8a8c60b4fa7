/*
 * Maps share channels to integer codes.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 分享渠道
 */
enum class ShareChannel(val value: Int) {
    Unknown(0),
    ShareLink(1),
    CopyLink(2),
    QRCode(3);

    companion object {
        @Suppress("unused")
        fun contentOf(value: Int) = when (value) {
            1 -> ShareLink
            2 -> CopyLink
            3 -> QRCode
            else -> Unknown
        }
    }
}
