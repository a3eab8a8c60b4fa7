/*
 * Dependency-injection factory for a payment sheet state object built from four providers. get
 * resolves the launcher, the mode and the link features factory at call time, but hands over the
 * analytics provider itself rather than a resolved value.
 */
package app.core;

import com.stripe.android.paymentsheet.analytics.EventReporter;

public final class PaymentSheetStateFactory implements Provider2<com.stripe.android.paymentsheet.state.e> {
    public final InstanceProvider<PaymentMethodLauncher> configProvider;
    public final InstanceProvider<EventReporter.Mode> modeProvider;
    public final InstanceProvider<AnalyticsSource> analyticsProvider;
    public final InstanceProvider<LinkFeatures.Factory> stateProvider;

    public PaymentSheetStateFactory(InstanceProvider<PaymentMethodLauncher> lazy, InstanceProvider<EventReporter.Mode> lazy2, InstanceProvider<AnalyticsSource> lazy3, InstanceProvider<LinkFeatures.Factory> lazy4) {
        this.configProvider = lazy;
        this.modeProvider = lazy2;
        this.analyticsProvider = lazy3;
        this.stateProvider = lazy4;
    }

    public static PaymentSheetStateFactory create(InstanceProvider<PaymentMethodLauncher> lazy, InstanceProvider<EventReporter.Mode> lazy2, InstanceProvider<AnalyticsSource> lazy3, InstanceProvider<LinkFeatures.Factory> lazy4) {
        PaymentSheetStateFactory paymentSheetStateFactory = new PaymentSheetStateFactory(lazy, lazy2, lazy3, lazy4);
        return paymentSheetStateFactory;
    }

    /**
     * Builds the object directly from supplied values; the analytics argument stays a provider
     * instead of a resolved value.
     */
    public static com.stripe.android.paymentsheet.state.e newInstance(PaymentMethodLauncher paymentMethodLauncher, EventReporter.Mode mode, ValueProvider<AnalyticsSource> analytics, LinkFeatures.Factory factory) {
        com.stripe.android.paymentsheet.state.e state = new com.stripe.android.paymentsheet.state.e(paymentMethodLauncher, mode, analytics, factory);
        return state;
    }

    @Override
    public com.stripe.android.paymentsheet.state.e get() {
        // Every call builds a new state object and resolves the three providers again each time.
        return newInstance(this.configProvider.get(), this.modeProvider.get(), this.analyticsProvider, this.stateProvider.get());
    }
}
