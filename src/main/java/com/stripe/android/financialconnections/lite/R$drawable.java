/*
 * Integer resource ID of the lite module's bottom sheet background drawable.
 */
package com.stripe.android.financialconnections.lite;

public final class R$drawable {

    public static final int stripe_bottom_sheet_background = 2131231742;
}
