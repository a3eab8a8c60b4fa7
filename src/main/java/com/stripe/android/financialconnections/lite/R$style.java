/*
 * Integer resource ID of the lite module's bottom sheet activity theme.
 */
package com.stripe.android.financialconnections.lite;

public final class R$style {

    public static final int StripeBottomSheetActivityTheme = 2132017640;
}
