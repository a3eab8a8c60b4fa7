package app.core

import com.stripe.android.cards.Bin
import com.stripe.android.model.AccountRange

/**
 * A repository for card bin data.
 */
internal interface CardBinRepository {

    /**
     * Get the account ranges for a given [Bin].
     */
    suspend fun getMetadataSourceForBin(bin: Bin): List<AccountRange>

    /**
     * Not suspending, unlike the two lookups, so it can be called outside a coroutine.
     */
    fun cacheRange(bin: Bin, accountRanges: List<AccountRange>)

    /**
     * Get the validity of a [Bin].
     */
    suspend fun isBinValid(bin: Bin): Boolean
}
