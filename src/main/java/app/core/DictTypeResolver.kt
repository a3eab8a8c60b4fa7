package app.core

import com.beltelix.app.wedevotebible.model.OriginalType

/** The dictionary a tab's Strong's search looks in: BDAG/BHCD for theirs, CBOL's lexicon for both CBOL tabs (dictionary and parsing). */
object DictTypeResolver {
    fun resolve(type: OriginalType, isDictionaryTab: Boolean): DictType = when (type) {
        OriginalType.BDAG -> DictType.BDAG
        OriginalType.BHCD -> DictType.BHCD
        OriginalType.CBOL -> DictType.CBOL_DICT
    }
}
