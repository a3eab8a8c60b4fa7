package com.beltelix.app.wedevotebible.constants

/** What reloading the server config (SessionBl.reloadCftConfig) did. */
enum class CftReloadStatus { Updated, Unchanged, Failed }
