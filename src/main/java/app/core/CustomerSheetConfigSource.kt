/*
 * Declares a suspending loader that turns a Stripe CustomerSheet configuration into a LoadResult
 * of CustomerSheetData.
 */
package app.core

import com.stripe.android.customersheet.CustomerSheet

interface CustomerSheetConfigSource {
    suspend fun loadConfiguration(configuration: CustomerSheet.Configuration): LoadResult<CustomerSheetData>
}
