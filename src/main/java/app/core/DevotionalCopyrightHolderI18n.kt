package app.core

class DevotionalCopyrightHolderI18n(
    val id: String?,
    val copyright_holder_id: Long?,
    val language: String?,
    val name: String?,
    val url: String?,
    val description: String?
) {
    /**
     * Compares the six fields in declaration order and stops at the first mismatch; two nulls in
     * the same field count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DevotionalCopyrightHolderI18n) return false
        val that = other as DevotionalCopyrightHolderI18n
        if (id != that.id) return false
        if (copyright_holder_id != that.copyright_holder_id) return false
        if (language != that.language) return false
        if (name != that.name) return false
        return if (url != that.url) false else description == that.description
    }

    /**
     * Folds the fields in the same order as equals, using multiplier 31, and a null field adds 0,
     * so objects that equals treats as equal get the same hash.
     */
    override fun hashCode(): Int {
        var result: Int = if (id != null) id.hashCode() else 0
        result = 31 * result + if (copyright_holder_id != null) copyright_holder_id.hashCode() else 0
        result = 31 * result + if (language != null) language.hashCode() else 0
        result = 31 * result + if (name != null) name.hashCode() else 0
        result = 31 * result + if (url != null) url.hashCode() else 0
        result = 31 * result + if (description != null) description.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "Devotional_copyright_holder_i18n(id=$id, copyright_holder_id=$copyright_holder_id, language=$language, name=$name, url=$url, description=$description)"
    }
}
