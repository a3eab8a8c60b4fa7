package app.core

import io.ktor.client.engine.HttpClientEngine

/** An http engine made by a CacheFactory (its response cache bounded by the size asked for). */
typealias CacheHandle = HttpClientEngine
