/*
 * Supplies authenticator objects from the payments library by resolving injected providers each
 * time get() is called. The constructor or the equivalent static create method stores the four
 * providers. On each call, get() reads the auth config, the enabled flag and the string set from
 * their providers. It passes the ApiConfiguration$State provider on as an object rather than
 * resolving it. createAuthenticator builds the same object directly from plain values, without any
 * providers.
 */
package app.core;

import com.stripe.android.PaymentAuthConfig;
import com.stripe.android.core.ApiConfiguration$State;

import java.util.Set;

public final class Threeds2AuthenticatorFactory implements InstanceFactory<com.stripe.android.payments.core.authentication.threeds2.b> {
    public final Provider2<PaymentAuthConfig> authConfigProvider;
    public final Provider2<Boolean> enabledProvider;
    public final Provider2<Set<String>> publishableKeyProvider;
    public final Provider2<ApiConfiguration$State> stateProvider;

    /**
     * Arguments map to fields by position: the third is the state provider and the fourth is the
     * string-set provider, which differs from the field declaration order.
     */
    public Threeds2AuthenticatorFactory(Provider2<PaymentAuthConfig> provider2, Provider2<Boolean> provider3, Provider2<ApiConfiguration$State> provider4, Provider2<Set<String>> provider5) {
        this.authConfigProvider = provider2;
        this.enabledProvider = provider3;
        this.stateProvider = provider4;
        this.publishableKeyProvider = provider5;
    }

    public static Threeds2AuthenticatorFactory create(Provider2<PaymentAuthConfig> provider2, Provider2<Boolean> provider3, Provider2<ApiConfiguration$State> provider4, Provider2<Set<String>> provider5) {
        return new Threeds2AuthenticatorFactory(provider2, provider3, provider4, provider5);
    }

    public static com.stripe.android.payments.core.authentication.threeds2.b createAuthenticator(PaymentAuthConfig paymentAuthConfig, boolean z, StateProvider<ApiConfiguration$State> stateProvider, Set<String> set) {
        return new com.stripe.android.payments.core.authentication.threeds2.b(paymentAuthConfig, z, stateProvider, set);
    }

    @Override
    public com.stripe.android.payments.core.authentication.threeds2.b get() {
        // The Boolean from enabledProvider is unboxed, so a provider that returns null makes this
        // throw NullPointerException.
        return createAuthenticator(this.authConfigProvider.get(), this.enabledProvider.get().booleanValue(), this.stateProvider, this.publishableKeyProvider.get());
    }
}
