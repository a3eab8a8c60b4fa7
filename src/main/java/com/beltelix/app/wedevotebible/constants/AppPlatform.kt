package com.beltelix.app.wedevotebible.constants

/** The platform a build runs on; per-platform keys and settings are chosen by it. */
enum class AppPlatform {
    Android,
    IOS,
}
