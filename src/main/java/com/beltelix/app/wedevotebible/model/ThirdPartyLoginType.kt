/*
 * Three login provider values: Apple, Google and Unknown.
 */
package com.beltelix.app.wedevotebible.model

enum class ThirdPartyLoginType {
    Apple,
    Google,
    Unknown,
}
