/*
 * Sorts resources in the given language ahead of all others, and treats matches as equal to each
 * other.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ResourceEntity

class LanguageFirstComparator(private val languageCode: String) : Comparator<ResourceEntity> {
    override fun compare(o1: ResourceEntity, o2: ResourceEntity): Int {
        // A match negates to false, and false sorts before true, so matches come first.
        return compareValues(!LanguageUtils.isSameLanguage(o1.language, languageCode), !LanguageUtils.isSameLanguage(o2.language, languageCode))
    }
}
