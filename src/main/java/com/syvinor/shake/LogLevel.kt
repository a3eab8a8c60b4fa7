package com.syvinor.shake

import androidx.annotation.Keep

/** Level of a custom log line passed to Shake.log. */
@Keep
enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }
