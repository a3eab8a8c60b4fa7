/*
 * Component interface for a native financial connections flow. It hands out a presenter object, a
 * PartnerAuthViewModel.b, a notice-sheet type and a subcomponent for each of many features, such
 * as account picking, consent, manual entry and success. It also injects the native sheet
 * activity. Its nested Factory builds one from the session sync response, saved state,
 * application, initial state, sheet configuration and a shared component.
 */
package app.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration
import com.stripe.android.financialconnections.features.partnerauth.PartnerAuthViewModel
import com.stripe.android.financialconnections.model.SynchronizeSessionResponse
import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity

interface FinancialConnectionsComponent {

    fun presenter(): com.stripe.android.financialconnections.presentation.d

    fun partnerAuthViewModel(): PartnerAuthViewModel.b

    fun accountPicker(): AccountPickerSubcomponent

    fun networkingLinkSignup(): NetworkingLinkSignupSubcomponent

    fun institutionPicker(): InstitutionPickerSubcomponent

    fun linkAccount(): LinkAccountSubcomponent

    fun manualEntry(): ManualEntrySubcomponent

    fun consent(): ConsentSubcomponent

    fun approval(): ApprovalSubcomponent

    fun success(): SuccessSubcomponent

    fun error(): ErrorSubcomponent

    fun landing(): LandingSubcomponent

    fun verification(): VerificationSubcomponent

    fun notice(): NoticeSubcomponent

    fun networkingSave(): NetworkingSaveSubcomponent

    fun legal(): LegalSubcomponent

    fun manual(): ManualSubcomponent

    fun assets(): AssetsSubcomponent

    fun inject(financialConnectionsSheetNativeActivity: FinancialConnectionsSheetNativeActivity)

    fun attach(): AttachSubcomponent

    fun noticeSheet(): com.stripe.android.financialconnections.features.notice.b.b

    /**
     * Exposed as a property, unlike every other subcomponent here, which comes from a function.
     */
    val sharedState: SharedStateSubcomponent

    interface Factory {

        /**
         * The sync response may be null; every other argument is required.
         */
        fun create(
            initialSyncResponse: SynchronizeSessionResponse?,
            savedStateHandle: SavedStateHandle,
            application: Application,
            initialState: com.stripe.android.financialconnections.presentation.b,
            configuration: FinancialConnectionsSheetConfiguration,
            sharedComponent: SharedComponent
        ): FinancialConnectionsComponent
    }
}
