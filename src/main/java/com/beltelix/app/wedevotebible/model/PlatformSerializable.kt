package com.beltelix.app.wedevotebible.model

/**
 * The platform's serializable marker; on Android (the JVM) it is java.io.Serializable.
 */
typealias PlatformSerializable = java.io.Serializable
