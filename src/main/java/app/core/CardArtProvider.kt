package app.core

import android.graphics.Bitmap
import com.stripe.android.model.CardBrand

/** Provides card art for card brands. */
interface CardArtProvider {
    /** Holds card brand art bitmap and its text color. */
    data class CardArt(val bitmap: Bitmap, val textColor: PackedColor)

    /** Gets card art for the given brand. */
    suspend fun getCardArt(cardBrand: CardBrand): LoadResult<CardArt>

    /** Returns card art for the given brand without suspending. */
    fun loadCardArt(cardBrand: CardBrand): CardArt?
}
