/*
 * Integer resource IDs of the lite module's four exit strings: title, message, confirm and cancel.
 * Code looks the text up by these IDs and does not hold the words itself.
 */
package com.stripe.android.financialconnections.lite;

public final class R$string {

    public static final int stripe_fc_lite_exit_cancel = 2131952178;

    public static final int stripe_fc_lite_exit_confirm = 2131952179;

    public static final int stripe_fc_lite_exit_message = 2131952180;

    public static final int stripe_fc_lite_exit_title = 2131952181;
}
