package com.syvinor.shake

import androidx.annotation.Keep

/** The screen Shake.show opens: a new report, the home screen, or a new chat. */
@Keep
enum class ShakeScreen { NEW, HOME, CHAT }
