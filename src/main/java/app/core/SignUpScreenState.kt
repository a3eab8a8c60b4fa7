package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.link.LinkConfiguration
import com.stripe.android.model.LinkBrand

/**
 * UI state for the sign up screen.
 *
 * @param merchantName Link merchant name.
 * @param signUpEnabled Whether the sign up button is enabled.
 * @param requiresNameCollection Whether the name field is required.
 * @param canEditEmail Whether the email field can be edited.
 * @param linkBrand Link brand.
 * @param signUpState Current sign up state.
 * @param isSubmitting Whether the sign up is being submitted.
 * @param errorMessage Error message to display.
 * @param suggestedEmail Suggested email to display.
 */
data class SignUpScreenState internal constructor(
    val merchantName: String,
    val signUpEnabled: Boolean,
    val requiresNameCollection: Boolean,
    val canEditEmail: Boolean,
    val linkBrand: LinkBrand,
    val signUpState: SignUpState = SignUpState.InputtingPrimaryField,
    val isSubmitting: Boolean = false,
    val errorMessage: ResolvableString? = null,
    val suggestedEmail: String? = null
) {
    val isNotSubmitting get() = !isSubmitting

    companion object {
        fun createInitialState(
            configuration: LinkConfiguration,
            customerInfo: LinkConfiguration.CustomerInfo?
        ): SignUpScreenState {
            // A null customerInfo or a blank value starts at the primary field. Otherwise the
            // primary field is skipped and remaining fields are shown.
            val signUpState = if (customerInfo?.d()
                ?.isNotBlank() == true
            ) {
                SignUpState.InputtingRemainingFields
            } else {
                SignUpState.InputtingPrimaryField
            }

            // Sign up is disabled when there is no customerInfo. Otherwise, completeness is judged
            // against whether name collection is required.
            val signUpEnabled = customerInfo?.isCustomerInfoComplete(
                configuration.requiresNameCollection()
            ) ?: false
            // Submitting, error and suggested email keep their defaults: not submitting, no error,
            // no suggestion.
            return SignUpScreenState(
                merchantName = configuration.o0(),
                signUpEnabled = signUpEnabled,
                requiresNameCollection = configuration.requiresNameCollection(),
                canEditEmail = configuration.g(),
                linkBrand = configuration.d0(),
                signUpState = signUpState
            )
        }
    }
}
