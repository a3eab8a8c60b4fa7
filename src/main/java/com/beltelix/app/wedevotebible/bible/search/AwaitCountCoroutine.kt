package com.beltelix.app.wedevotebible.bible.search

import app.core.AwaitableValue

/**
 * 挂起直至[counted]完成，返回命中条数。
 */
internal suspend fun awaitCount(counted: AwaitableValue<Int>): Int = counted.await()
