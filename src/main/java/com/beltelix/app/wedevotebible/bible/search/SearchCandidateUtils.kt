/*
 * Stateless helpers that filter, count and order search candidates, each describing a resource
 * with its download state and hit count.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.LanguageFamily

object SearchCandidateUtils {
    data class Candidate(
        val resourceId: String,
        val language: String,
        val abbrName: String,
        val resourceName: String,
        val downloaded: Boolean,
        val resultCount: Int,
    )

    @JvmStatic
    fun isUnknownFamily(keywordFamily: LanguageFamily): Boolean {
        return keywordFamily == LanguageFamily.UNKNOWN
    }

    @JvmStatic
    fun hasDownloadedCandidate(candidates: List<Candidate>): Boolean {
        return candidates.any { it.downloaded }
    }

    @JvmStatic
    fun pickResultCount(
        accurateResultCount: Int,
        fuzzyResultCount: Int,
        allowFuzzyFallback: Boolean,
    ): Int {
        // Negative counts act as zero, e.g. accurate -3, fuzzy 7: fallback allowed returns 7,
        // otherwise 0.
        val safePrimary = accurateResultCount.coerceAtLeast(0)
        if (safePrimary > 0) {
            return safePrimary
        }
        if (allowFuzzyFallback) {
            return fuzzyResultCount.coerceAtLeast(0)
        }
        return 0
    }

    @JvmStatic
    fun filterNotDownloaded(candidates: List<Candidate>): List<Candidate> {
        return candidates
            .asSequence()
            .filter { !it.downloaded }
            .sortedBy { it.abbrName }
            .toList()
    }

    @JvmStatic
    fun rankByRecent(
        candidates: List<Candidate>,
        recentResourceIds: List<String>,
    ): List<Candidate> {
        val recentRank = linkedMapOf<String, Int>()
        // The last id gets rank 0, so newer ids sort first; e.g. [a, b, c] gives c=0, b=1, a=2. A
        // duplicate keeps its earliest occurrence's rank.
        recentResourceIds.reversed().forEachIndexed { index, id ->
            recentRank[id] = index
        }
        return candidates
            .asSequence()
            .filter { it.downloaded && it.resultCount > 0 }
            .sortedWith { left, right ->
                val leftRank = recentRank[left.resourceId] ?: Int.MAX_VALUE
                // Ids absent from the recent list get Int.MAX_VALUE, so they sort after every
                // recent one.
                val rightRank = recentRank[right.resourceId] ?: Int.MAX_VALUE
                when {
                    leftRank != rightRank -> leftRank.compareTo(rightRank)
                    // Equal ranks put the higher resultCount first, then abbrName ascending.
                    left.resultCount != right.resultCount -> right.resultCount.compareTo(left.resultCount)
                    else -> left.abbrName.compareTo(right.abbrName)
                }
            }
            .toList()
    }
}
