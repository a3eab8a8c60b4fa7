/*
 * Dependency-injection factory that builds a confirmation object from three providers. get
 * resolves the key set and the execution context at call time, but passes the configuration-state
 * provider itself rather than a resolved value.
 */
package app.core;

import com.stripe.android.core.ApiConfiguration$State;

import java.util.Set;

public final class ChallengeConfirmationFactory implements Provider2<com.stripe.android.challenge.confirmation.c> {
    public final InstanceProvider<ApiConfiguration$State> configStateProvider;
    public final InstanceProvider<Set<String>> keysProvider;
    public final InstanceProvider<ExecutionContext> sessionProvider;

    public ChallengeConfirmationFactory(InstanceProvider<ApiConfiguration$State> lazy, InstanceProvider<Set<String>> lazy2, InstanceProvider<ExecutionContext> lazy3) {
        this.configStateProvider = lazy;
        this.keysProvider = lazy2;
        this.sessionProvider = lazy3;
    }

    public static ChallengeConfirmationFactory create(InstanceProvider<ApiConfiguration$State> lazy, InstanceProvider<Set<String>> lazy2, InstanceProvider<ExecutionContext> lazy3) {
        ChallengeConfirmationFactory challengeConfirmationFactory = new ChallengeConfirmationFactory(lazy, lazy2, lazy3);
        return challengeConfirmationFactory;
    }

    /**
     * Static entry point that builds the object from values the caller supplies, so no factory
     * instance is needed.
     */
    public static com.stripe.android.challenge.confirmation.c newInstance(ValueProvider<ApiConfiguration$State> configState, Set<String> set, ExecutionContext executionContext) {
        com.stripe.android.challenge.confirmation.c confirmation = new com.stripe.android.challenge.confirmation.c(configState, set, executionContext);
        return confirmation;
    }

    @Override
    public com.stripe.android.challenge.confirmation.c get() {
        // Each call resolves the two providers again and constructs a new object, so results are
        // not shared between calls.
        return newInstance(this.configStateProvider, this.keysProvider.get(), this.sessionProvider.get());
    }
}
