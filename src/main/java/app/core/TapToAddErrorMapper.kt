/*
 * Turns failures from the tap-to-add card flow into a TapToAddErrorState that holds a display
 * message and an action label, both resolved to strings through ResourceStringResolver when the
 * mapping runs. mapThrowable sorts general throwables by type, while mapTerminalException sorts
 * terminal errors by error code. Codes that are not listed, and an insecure environment without
 * the developer options hint, fall back to defaultError, which pairs the generic error message
 * with the default card error action.
 */
package app.core

import com.stripe.android.paymentsheet.R
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import java.io.IOException

internal object TapToAddErrorMapper {
    /**
     * Branches are tried top to bottom and the first match wins; anything that is neither the
     * not-supported exception nor an IOException gets the generic error with a try-again-later
     * label.
     */
    fun mapThrowable(error: Throwable): TapToAddErrorState =
        when (error) {
            is TapToAddNotSupportedException ->
                TapToAddErrorState(
                    displayMessage =
                        ResourceStringResolver.resolve(
                            R.string.stripe_tap_to_add_card_not_supported_error_title
                        ),
                    actionLabel =
                        ResourceStringResolver.resolve(
                            R.string.stripe_tap_to_add_unusable_error_action
                        ),
                )
            is IOException ->
                TapToAddErrorState(
                    displayMessage =
                        com.stripe.android.core.R.string.stripe_network_error.resolving(),
                    actionLabel =
                        ResourceStringResolver.resolve(
                            R.string.stripe_tap_to_add_network_error_action
                        ),
                )
            else ->
                TapToAddErrorState(
                    displayMessage = com.stripe.android.core.R.string.stripe_error.resolving(),
                    actionLabel =
                        com.stripe.android.core.R.string.stripe_try_again_later.resolving(),
                )
        }

    /**
     * mapThrowable has no TerminalException branch, so only this method tells error codes apart.
     */
    fun mapTerminalException(error: TerminalException): TapToAddErrorState =
        when (error.errorCode) {
            // Both decline codes share one message and reuse the same unusable action label as the
            // not-supported case.
            TerminalErrorCode.DECLINED_BY_READER,
            TerminalErrorCode.DECLINED_BY_STRIPE_API ->
                TapToAddErrorState(
                    displayMessage =
                        ResourceStringResolver.resolve(
                            R.string.stripe_tap_to_add_card_declined_error_title
                        ),
                    actionLabel =
                        ResourceStringResolver.resolve(
                            R.string.stripe_tap_to_add_unusable_error_action
                        ),
                )
            // An unsupported device and a tampered device get the same message and action.
            TerminalErrorCode.TAP_TO_PAY_UNSUPPORTED_DEVICE,
            TerminalErrorCode.TAP_TO_PAY_DEVICE_TAMPERED ->
                TapToAddErrorState(
                    displayMessage =
                        ResourceStringResolver.resolve(
                            R.string.stripe_tap_to_add_unsupported_device_error_title
                        ),
                    actionLabel =
                        ResourceStringResolver.resolve(
                            R.string.stripe_tap_to_add_unsupported_device_error_action
                        ),
                )
            // A card read timeout pairs the core timed-out message with its own tap-to-add action.
            TerminalErrorCode.CARD_READ_TIMED_OUT ->
                TapToAddErrorState(
                    displayMessage =
                        com.stripe.android.core.R.string.stripe_timed_out.resolving(),
                    actionLabel =
                        ResourceStringResolver.resolve(
                            R.string.stripe_tap_to_add_timed_out_error_action
                        ),
                )
            TerminalErrorCode.TAP_TO_PAY_INSECURE_ENVIRONMENT ->
                if (error.errorMessage.contains("Developer Options")) {
                    TapToAddErrorState(
                        displayMessage = com.stripe.android.core.R.string.stripe_error.resolving(),
                        actionLabel =
                            ResourceStringResolver.resolve(
                                R.string.stripe_tap_to_add_developer_options_error_action
                            ),
                    )
                } else {
                    defaultError()
                }
            else -> defaultError()
        }

    /**
     * Builds a new state on each call, resolving both strings at that moment.
     */
    private fun defaultError() = TapToAddErrorState(
        displayMessage = com.stripe.android.core.R.string.stripe_error.resolving(),
        actionLabel =
            ResourceStringResolver.resolve(R.string.stripe_tap_to_add_card_default_error_action),
    )

    /**
     * Shorthand that lets an Int resource id resolve itself through the same resolver.
     */
    private fun Int.resolving(): String = ResourceStringResolver.resolve(this)
}
