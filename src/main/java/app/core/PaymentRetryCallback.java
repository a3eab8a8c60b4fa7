/*
 * One-argument function that captures a retry source, an item list, a policy and an enabled flag,
 * and passes them with the incoming request to PaymentRetries.apply.
 */
package app.core;

import java.util.List;

public class PaymentRetryCallback implements OneArgFunction {
    public final RetrySource source;
    public final List items;
    public final RetryPolicy policy;
    public final boolean enabled;

    public PaymentRetryCallback(RetrySource source, List items, RetryPolicy policy, boolean enabled) {
        this.source = source;
        this.items = items;
        this.policy = policy;
        this.enabled = enabled;
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be a Request2, or the cast throws.
        return PaymentRetries.apply(this.source, this.items, this.policy, this.enabled, (Request2) obj);
    }
}
