/*
 * Wires together the objects behind bank-account collection. factory() returns a builder whose
 * create checks its four inputs and builds a component holding them plus new dispatcher, network
 * and locale providers. Every getter on the component constructs fresh objects on each call, so
 * nothing is shared between calls. getViewModel pulls the whole graph together from the launch
 * args, the flow, the owner and three services built on the Stripe API repository.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.payments.bankaccount.navigation.CollectBankAccountContract;

public final class CollectBankAccountModule {

    public static final class CollectBankAccountComponentImpl implements CollectBankAccountComponent {

        public final CollectBankAccountComponentImpl self;
        public final CollectBankAccountContract.Args args;
        public final Application application;
        public final NetworkProvider networkProvider;
        public final DispatcherProvider dispatcherProvider;
        public final LocaleProvider localeProvider;
        public final androidx.lifecycle.v owner;
        public final MutableFlow<com.stripe.android.payments.bankaccount.ui.a_2> flow;

        public CollectBankAccountComponentImpl(DispatcherProvider dispatcherProvider, NetworkProvider networkProvider, LocaleProvider localeProvider, Application application, MutableFlow<com.stripe.android.payments.bankaccount.ui.a_2> flow, androidx.lifecycle.v owner, CollectBankAccountContract.Args args) {
            this.self = this;
            this.args = args;
            this.flow = flow;
            this.application = application;
            this.networkProvider = networkProvider;
            this.dispatcherProvider = dispatcherProvider;
            this.localeProvider = localeProvider;
            this.owner = owner;
        }

        /**
         * Each of the three services receives its own new Stripe API repository, since
         * getStripeApiRepository builds one per call.
         */
        public TransactionRepository getTransactionRepository() {
            return new TransactionRepository(getStripeApiRepository());
        }

        public AccountRepository getAccountRepository() {
            return new AccountRepository(getStripeApiRepository());
        }

        public StorageHandle getStorageHandle() {
            // Pairs the component's locale provider with the default value from StorageDefaults.
            return StorageHandleFactory.provide(this.localeProvider, StorageDefaults.INSTANCE.value());
        }

        public Thunk<String> getPublishableKey() {
            return PublishableKeyFactory.provide(this.args);
        }

        public BankAccountService getBankAccountService() {
            return new BankAccountService(getStripeApiRepository());
        }

        /**
         * One call builds the full dependency chain: context, publishable key, network and
         * dispatcher providers, analytics defaults, the analytics request factory, the payment
         * repository and a storage handle; the storage handle is built twice here, once directly
         * and once inside getPaymentRepository.
         */
        public com.stripe.android.networking.a_2 getStripeApiRepository() {
            return new com.stripe.android.networking.a_2(getContext(), getPublishableKey(), NetworkProviderFactory.provide(this.networkProvider), DispatcherProviderFactory.provide(this.dispatcherProvider), AnalyticsDefaultsFactory.provide(), getAnalyticsRequestFactory(), getPaymentRepository(), getStorageHandle());
        }

        public PaymentAnalyticsRequestFactory getAnalyticsRequestFactory() {
            return new PaymentAnalyticsRequestFactory(getContext(), getPublishableKey(), AnalyticsDefaultsFactory.provide());
        }

        public Context getContext() {
            return ContextProviderFactory.provide(this.application);
        }

        public PaymentRepository getPaymentRepository() {
            return new PaymentRepository(getStorageHandle(), DispatcherProviderFactory.provide(this.dispatcherProvider));
        }

        @Override
        public com.stripe.android.payments.bankaccount.ui.b getViewModel() {
            // Calls getStorageHandle and the three service getters afresh, so the view model's
            // dependencies are separate instances from any built earlier.
            return new com.stripe.android.payments.bankaccount.ui.b(this.args, this.flow, getAccountRepository(), getTransactionRepository(), getBankAccountService(), this.owner, getStorageHandle());
        }
    }

    public static CollectBankAccountComponent.Factory factory() {
        // The null marker only selects a constructor; it is ignored and the no-argument
        // constructor runs.
        return new CollectBankAccountComponentBuilder((AccessMarker) null);
    }

    public static final class CollectBankAccountComponentBuilder implements CollectBankAccountComponent.Factory {

        public CollectBankAccountComponentBuilder(AccessMarker marker) {
            this();
        }

        @Override
        public CollectBankAccountComponent create(Application application, MutableFlow<com.stripe.android.payments.bankaccount.ui.a_2> flow, androidx.lifecycle.v owner, CollectBankAccountContract.Args args) {
            // All four inputs are checked before anything is built.
            ComponentFactory.checkNotNull(application);
            ComponentFactory.checkNotNull(flow);
            ComponentFactory.checkNotNull(owner);
            ComponentFactory.checkNotNull(args);
            // Each component gets its own new providers.
            return new CollectBankAccountComponentImpl(new DispatcherProvider(), new NetworkProvider(), new LocaleProvider(), application, flow, owner, args);
        }

        public CollectBankAccountComponentBuilder() {
        }
    }
}
