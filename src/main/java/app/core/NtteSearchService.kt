package app.core

import com.beltelix.app.wedevotebible.model.NtteAnalysisEntity
import com.beltelix.app.wedevotebible.model.NtteDictEntity
import com.beltelix.app.wedevotebible.model.NtteResultEntity

/**
 * NTTE 분석 데이터를 위한 DB 접근 서비스
 */
class NtteSearchService(
    private val dbCache: DBCache
) {
    /**
     * These helpers take the repository directly, so the same query logic runs without going
     * through DBCache.
     */
    companion object {
        /**
         * DB에서 해당 ID 의 분석 데이터를 가져오는 기본 로직
         */
        fun findAnalysisById(analysisId: Int, db: DictionaryRepository): NtteAnalysisEntity {
            return db.loadAnalysisEntity(analysisId)
        }
        
        /**
         * DB에서 해당 GK 번호의 분석 데이터를 가져오는 기본 로직
         */
        fun findAnalysisByGkNumber(gkNumber: String, db: DictionaryRepository): NtteAnalysisEntity {
            return db.findAnalysisEntity(gkNumber)
        }
        
        /**
         * usfm 과 verseId 에 해당하는 사전 단어 목록을 가져오는 기본 로직
         */
        fun findDictEntries(usfm: String, verseId: Int, db: DictionaryRepository): List<NtteDictEntity> {
            return db.findDictEntries(usfm, verseId)
        }
        
        /**
         * 검색 키워드에 따른 추천 어휘(keywords)를 가져오는 기본 로직
         */
        fun findKeywords(keyword: String, db: DictionaryRepository): List<String> {
            return db.searchDictWords(keyword)
        }
        
        /**
         * 검색어에 따른 실제 결과를 가져오는 기본 로직
         */
        fun findResults(keyword: String, db: DictionaryRepository): List<NtteResultEntity> {
            return db.searchResults(keyword)
        }
    }

    /**
     * 원문(NTTE) 분석 데이터를 가져옵니다. (기본 로직 사용)
     */
    fun getAnalysis(resource: String, analysisId: Int): NtteAnalysisEntity {
        // A fresh empty entity is passed as the fallback value for each call, so callers never
        // share one default instance.
        return dbCache.withDictionary(resource, NtteAnalysisEntity()) { db -> findAnalysisById(analysisId, db) }
    }
    
    /**
     * 주어진 GK 번호 기반으로 NTTE 분석 데이터를 가져옵니다. (기본 로직 사용)
     */
    fun getAnalysisByGk(resource: String, gkNumber: String): NtteAnalysisEntity {
        return dbCache.withDictionary(resource, NtteAnalysisEntity()) { db -> findAnalysisByGkNumber(gkNumber, db) }
    }

    /**
     * 주어진 usfm 및 verseId 기반으로 NTTE 사전 항목 리스트를 가져옵니다. (기본 로직 사용)
     */
    fun getDictEntries(resource: String, usfm: String, verseId: Int): List<NtteDictEntity> {
        // emptyList() is the fallback value handed to withDictionary alongside the query.
        return dbCache.withDictionary(resource, emptyList()) { db -> findDictEntries(usfm, verseId, db) }
    }

    /**
     * 자동 완성 키워드 목록을 가져옵니다. 리소스나 키워드가 비어 있으면 빈 목록을 반환합니다.
     */
    fun getKeywordSuggestions(resource: String, keyword: String): List<String> {
        // Empty input returns at once without touching the dictionary for this resource; for
        // example, typing then clearing the search box yields no suggestions and no query.
        if (resource.isEmpty() || keyword.isEmpty()) return emptyList()
        return dbCache.withDictionary(resource, emptyList()) { db -> findKeywords(keyword, db) }
    }

    /**
     * 키워드용 검색 결과 리스트를 불러 옵니다. (기본 로직 사용)
     */
    fun searchResults(resource: String, keyword: String): List<NtteResultEntity> {
        // Unlike getKeywordSuggestions, an empty keyword is still passed through to the repository
        // here.
        return dbCache.withDictionary(resource, emptyList()) { db -> findResults(keyword, db) }
    }
}
