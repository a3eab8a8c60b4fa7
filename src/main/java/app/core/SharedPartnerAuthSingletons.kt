/*
 * Holds one shared composable lambda on StripeImageScope whose body emits nothing.
 */
package app.core

import androidx.compose.runtime.Composable

object SharedPartnerAuthSingletons {
    val partnerAuthLambda: @Composable StripeImageScope.() -> Unit = {
    }
}
