/*
 * Integer IDs of the progress bar and web view in the lite module's layouts.
 */
package com.stripe.android.financialconnections.lite;

public final class R$id {

    public static final int progressBar = 2131363859;

    public static final int webView = 2131364528;
}
