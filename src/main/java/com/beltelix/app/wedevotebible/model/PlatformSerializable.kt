package com.beltelix.app.wedevotebible.model

/**
 * Each target must provide an actual declaration for this expected interface.
 */
expect interface PlatformSerializable
