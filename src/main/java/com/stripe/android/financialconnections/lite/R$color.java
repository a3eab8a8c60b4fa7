/*
 * Integer resource IDs for the lite module's colors, used as compile-time constants.
 */
package com.stripe.android.financialconnections.lite;

public final class R$color {

    public static final int stripe_financial_connections = 2131100857;

    public static final int stripe_link = 2131100859;
}
