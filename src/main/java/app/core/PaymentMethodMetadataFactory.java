/*
 * Provider factory that calls the injected provider on each get. It hands the result to
 * PaymentMethodMetadataModule.INSTANCE.provideMetadata to produce PaymentMethodMetadata.
 */
package app.core;

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata;

public final class PaymentMethodMetadataFactory implements ProviderFactory<PaymentMethodMetadata> {
    public final InjectedProvider<com.stripe.android.paymentsheet.p> provider;

    public PaymentMethodMetadataFactory(InjectedProvider<com.stripe.android.paymentsheet.p> provider) {
        this.provider = provider;
    }

    public static PaymentMethodMetadataFactory create(InjectedProvider<com.stripe.android.paymentsheet.p> provider) {
        return new PaymentMethodMetadataFactory(provider);
    }

    /**
     * Usable without a factory instance; get delegates here with the provider's current value.
     */
    public static PaymentMethodMetadata metadataFrom(com.stripe.android.paymentsheet.p pVar) {
        return PaymentMethodMetadataModule.INSTANCE.provideMetadata(pVar);
    }

    @Override // app.core.ProviderFactory
    public PaymentMethodMetadata get() {
        return metadataFrom(this.provider.get());
    }
}
