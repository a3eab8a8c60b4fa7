/*
 * Wraps a StripeException so its code and display message pass through unchanged, while its extra
 * params gain the list of executed commands under "executed_commands".
 */
package app.core

import com.stripe.android.core.strings.ResolvableString

internal class CommandExecutionError(
    override val cause: StripeException,
    executedCommands: List<String>,
) : StripeException() {

    override val code: String = cause.code
    override val displayMessage: ResolvableString = cause.displayMessage
    override val extraParams: Map<String, Any> = cause.extraParams + mapOf(
        "executed_commands" to executedCommands
    )

    private companion object
}
