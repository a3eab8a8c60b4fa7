/*
 * Provider of a confirmation definition. get takes the current ConfirmationSource from the
 * injected provider, passes it to EngineModule.INSTANCE.provideDefinition, and returns the result
 * after ComponentFactory.checkNotNullFromProvides. provideConfirmation runs the same steps for a
 * source already in hand, and create only wraps a provider.
 */
package app.core;

public final class PaymentConfirmationFactory
    implements Provider2<com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>>
{
    public final InjectedProvider<ConfirmationSource>
        provider;

    /**
     * Calls the source provider and provideDefinition again on each call; this class keeps no
     * result between calls.
     */
    @Override
    public com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>
    get()
    {
        final
        ConfirmationSource
            module =
                this
                    .provider
                    .get();
        final
        com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>
            result =
                EngineModule.INSTANCE
                    .provideDefinition(
                        module
                    );
        return
            ComponentFactory
                .checkNotNullFromProvides(
                    result
                );
    }

    public static
    PaymentConfirmationFactory
    create(
        InjectedProvider<ConfirmationSource> provider
    )
    {
        return
            new
                PaymentConfirmationFactory
                (
                    provider
                );
    }

    /**
     * Same steps as get but without a provider, so it can be used without building a factory.
     */
    public static
    com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>
    provideConfirmation(
        final
        ConfirmationSource
            module
    )
    {
        final
        com.stripe.android.paymentelement.confirmation.a_2<?, ?, ?, ?>
            result =
                    EngineModule.INSTANCE
                        .provideDefinition(
                            module
                        );
        return
            ComponentFactory
                .checkNotNullFromProvides(
                    result
                );
    }

    public
    PaymentConfirmationFactory(
        InjectedProvider<ConfirmationSource> provider
    )
    {
        this.provider = provider;
    }
}
