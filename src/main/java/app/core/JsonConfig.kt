package app.core

import kotlinx.serialization.json.Json

/**
 * JSON 配置类
 * 提供统一的 Json 实例
 */
object JsonConfig {
    /**
     * Shared instance: unknown keys are skipped, lenient parsing is on, and nulls are always
     * written out.
     */
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        explicitNulls = true
    }
}
