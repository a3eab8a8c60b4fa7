package com.beltelix.app.wedevotebible.bible.search

import app.core.AwaitableValue

/**
 * 挂起直至[result]完成，返回 Bible 本地命中条数。
 */
internal suspend fun localSearchCountAwait(result: AwaitableValue<Int>): Int = result.await()
