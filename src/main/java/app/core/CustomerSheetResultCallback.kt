package app.core

import com.stripe.android.customersheet.d

/**
 * Callback that receives the result of the CustomerSheet.
 */
fun interface CustomerSheetResultCallback {
    /**
     * @param result Represents the result of the CustomerSheet
     */
    fun onResult(result: d)
}
