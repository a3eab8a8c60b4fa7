/*
 * Holds a database version as a non-negative major number and an optional minor number, created
 * only through the of factories or through parse, which accepts one dot at most. Ordering looks at
 * the major first and then the minor, with a missing minor ordered like 0. Equality and formatting
 * keep a missing minor separate from a minor of 0.
 */
package app.core

/**
 * 封装对 SQLite 数据库版本的解析与格式化。
 */
class DatabaseVersion private constructor(
    @JvmField val major: Int,
    @JvmField val minor: Int?
) : Comparable<DatabaseVersion> {

    /**
     * Every factory and parse pass through here, so no instance can hold a negative part; parse
     * never reaches this check with a negative, because it accepts only digits.
     */
    init {
        require(major >= 0) { "数据库主版本不能为负数" }
        require(minor == null || minor >= 0) { "数据库次版本不能为负数" }
    }

    override fun compareTo(other: DatabaseVersion): Int {
        val majorComparison = major.compareTo(other.major)
        if (majorComparison != 0) return majorComparison
        // A missing minor compares like 0, so 30 and 30.0 compare as 0 even though equals returns
        // false for them.
        return (minor ?: 0).compareTo(other.minor ?: 0)
    }

    /**
     * 获取 `PRAGMA user_version` 可写入的主版本号。
     */
    fun getMajor(): Int {
        // Only a version with no minor or with minor 0 passes; for example 30.0 gives 30, while
        // 30.1 throws IllegalArgumentException.
        require(minor == null || minor == 0) {
            "带次版本的数据库版本不能写入 PRAGMA user_version: ${formatVersion()}"
        }
        return major
    }

    /**
     * 格式化版本字符串。
     */
    fun formatVersion(): String {
        return if (minor != null) {
            "$major.$minor"
        } else {
            major.toString()
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is DatabaseVersion &&
            this.major == other.major &&
            this.minor == other.minor
    }

    override fun hashCode(): Int {
        // A null minor hashes like 0, which stays consistent with equals; for example 2.5 gives
        // 2*31+5 = 67.
        return major * 31 + (minor ?: 0)
    }

    override fun toString(): String = formatVersion()

    companion object {
        /**
         * 创建同时包含主版本与次版本的数据库版本。
         */
        fun of(major: Int, minor: Int): DatabaseVersion = DatabaseVersion(major, minor)

        /**
         * 创建只包含主版本的数据库版本。
         */
        fun of(major: Int): DatabaseVersion = DatabaseVersion(major, null)

        /**
         * 解析形如 `30` 或 `30.1` 的数据库版本字符串。
         */
        fun parse(value: String): DatabaseVersion {
            // Surrounding whitespace is dropped first, so " 30.1 " parses like "30.1".
            val trimmed = value.trim()
            require(trimmed.isNotEmpty()) { "数据库版本不能为空" }
            val parts = trimmed.split('.')
            // One or two non-empty digit-only tokens are required, so "30" and "30.1" pass, while
            // "30.", ".1", "1.2.3" and "-1" fail; a token too large for Int passes here but then
            // fails in toInt with NumberFormatException.
            require(parts.size in 1..2 && parts.all { token ->
                token.isNotEmpty() && token.all { it.isDigit() }
            }) {
                "无效的数据库版本: $value"
            }
            return if (parts.size == 1) {
                of(parts[0].toInt())
            } else {
                of(parts[0].toInt(), parts[1].toInt())
            }
        }
    }
}
