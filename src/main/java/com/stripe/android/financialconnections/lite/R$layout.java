/*
 * Integer resource ID of the lite module's activity layout, used as a constant.
 */
package com.stripe.android.financialconnections.lite;

public final class R$layout {

    public static final int stripe_activity_lite = 2131558857;
}
