/*
 * Pairs a provider that exposes a launcher of type g with a factory that builds one from Google
 * Pay contract arguments and a SavedStateHandle.
 */
package app.core

import androidx.lifecycle.SavedStateHandle
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncherContractV2
import com.stripe.android.googlepaylauncher.g

interface PaymentLauncherProvider {val launcher: g

interface PaymentLauncherFactory{fun create(args: GooglePayPaymentMethodLauncherContractV2.Args,
savedStateHandle: SavedStateHandle): PaymentLauncherProvider}}
