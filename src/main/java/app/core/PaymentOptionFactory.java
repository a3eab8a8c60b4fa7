/*
 * Produces the payment option binding by asking the module with the sheet arguments and event
 * reporter, then passing the result through ProvisionChecks.checkNotNull.
 */
package app.core;

import com.stripe.android.paymentsheet.PaymentOptionContract;
import com.stripe.android.paymentsheet.analytics.EventReporter;

public final class PaymentOptionFactory implements BindingFactory<PaymentOptionBinding> {

   public static PaymentOptionBinding create(PaymentOptionModule module, PaymentOptionContract.Args args, EventReporter reporter) {
      return ProvisionChecks.checkNotNull(module.provide(args, reporter));
   }
}
