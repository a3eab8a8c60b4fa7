/*
 * Declares the set of sheet objects, namely view model, launcher, repository and interactor, that
 * a Factory builds from an Application and a CustomerSheet customer session provider.
 */
package app.core

import android.app.Application
import com.stripe.android.customersheet.CustomerSheet

internal interface CustomerSheetComponent {
    val sheetViewModel: SheetViewModel
    val sheetLauncher: SheetLauncher
    val sheetRepository: SheetRepository
    val sheetInteractor: SheetInteractor

    fun interface Factory {
        fun create(
            application: Application,
            customerSessionProvider: CustomerSheet.CustomerSessionProvider,
        ): CustomerSheetComponent
    }
}
