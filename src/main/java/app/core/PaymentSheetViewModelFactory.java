/*
 * Provider for a com.stripe.android.paymentsheet.a_2 value. get resolves an androidx.lifecycle.v
 * value, a PaymentSelectionHolder and an observable PaymentMethodMetadata. newInstance passes them
 * to SettingsHolder.INSTANCE.create and returns that result through ComponentFactory.build.
 */
package app.core;

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata;

public final class PaymentSheetViewModelFactory implements Provider2<com.stripe.android.paymentsheet.a_2> {

    public final Lazy<androidx.lifecycle.v> viewModelStoreOwnerProvider;

    public final Lazy<PaymentSelectionHolder> paymentConfigProvider;

    public final Lazy<ObservableValue<PaymentMethodMetadata>> paymentMethodMetadataProvider;

    public PaymentSheetViewModelFactory(Lazy<androidx.lifecycle.v> viewModelStoreOwnerProvider,
                                        Lazy<PaymentSelectionHolder> paymentConfigProvider,
                                        Lazy<ObservableValue<PaymentMethodMetadata>> paymentMethodMetadataProvider) {
        this.viewModelStoreOwnerProvider = viewModelStoreOwnerProvider;
        this.paymentConfigProvider = paymentConfigProvider;
        this.paymentMethodMetadataProvider = paymentMethodMetadataProvider;
    }

    @Override
    public com.stripe.android.paymentsheet.a_2 get() {
        // Resolves the three providers again on each call, in constructor order; if any of them
        // throws, nothing is created.
        return newInstance(viewModelStoreOwnerProvider.get(), paymentConfigProvider.get(), paymentMethodMetadataProvider.get());
    }

    public static PaymentSheetViewModelFactory create(
            Lazy<androidx.lifecycle.v> viewModelStoreOwnerProvider,
            Lazy<PaymentSelectionHolder> paymentConfigProvider,
            Lazy<ObservableValue<PaymentMethodMetadata>> paymentMethodMetadataProvider) {
        // Only stores the providers; none is resolved until get.
        return new PaymentSheetViewModelFactory(viewModelStoreOwnerProvider, paymentConfigProvider, paymentMethodMetadataProvider);
    }

    /**
     * Static, so a value can be built from inputs already resolved, by the same path get uses.
     */
    public static com.stripe.android.paymentsheet.a_2 newInstance(androidx.lifecycle.v viewModelStoreOwner,
                                                       PaymentSelectionHolder paymentsConfig,
                                                       ObservableValue<PaymentMethodMetadata> paymentMethodMetadata) {
        return ComponentFactory.build(SettingsHolder.INSTANCE.create(viewModelStoreOwner, paymentsConfig, paymentMethodMetadata));
    }
}
