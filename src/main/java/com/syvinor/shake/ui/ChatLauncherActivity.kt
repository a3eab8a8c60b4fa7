package com.syvinor.shake.ui

import android.app.Activity
import android.os.Bundle
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.ShakeCore

/**
 * Activity with no layout that hands its launch intent straight to the core, if one is registered,
 * then finishes.
 */
internal class ChatLauncherActivity : Activity() {

    private val shakeCore: ShakeCore? = ServiceLocator.shakeCore()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shakeCore?.handleLaunchIntent(ShakeCore.LaunchIntent(intent))
        finish()
    }
}
