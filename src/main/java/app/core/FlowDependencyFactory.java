/*
 * Injectable provider that turns a lazily supplied Context into a FlowDependency. get asks the
 * stored context provider for a Context on every call and passes it to provideFlowDependency.
 * provideFlowDependency hands a value computed from that context to
 * ComponentFactory.provideComponent and returns the result.
 */
package app.core;

import android.content.Context;

public final class FlowDependencyFactory implements Provider2<FlowDependency> {
    public final InjectedProvider<Context> contextProvider;


    public FlowDependencyFactory(final InjectedProvider<Context> provider) {
        this.contextProvider = provider;
    }


    public static FlowDependencyFactory create(final InjectedProvider<Context> p) {
        return new FlowDependencyFactory(p);
    }

    public static FlowDependency provideFlowDependency(final Context context) {
        return ComponentFactory.provideComponent(com.stripe.android.paymentsheet.flowcontroller.e.a_5.h(context));
    }

    @Override
    public FlowDependency get() {
        return provideFlowDependency(this.contextProvider.get());
    }
}
