/*
 * Adapts an EmbeddedSheetSessionCreator to the EmbeddedSheetFactory interface. createSheet passes
 * the activity, launch args and callbacks through unchanged and returns the session the creator
 * builds.
 */
package com.stripe.android.paymentelement.embedded.sheet;

import app.core.EmbeddedSheetSessionCreator;
import app.core.InjectedProvider;
import app.core.InstanceProviders;
import app.core.SheetCallbacks;

import com.stripe.android.paymentelement.embedded.EmbeddedActivityArgs;

public final class EmbeddedSheetActivityFactory implements EmbeddedSheetSession.EmbeddedSheetFactory {
    public final EmbeddedSheetSessionCreator factory;

    public EmbeddedSheetActivityFactory(EmbeddedSheetSessionCreator factory) {
        this.factory = factory;
    }

    public static InjectedProvider<EmbeddedSheetSession.EmbeddedSheetFactory> create(final EmbeddedSheetSessionCreator factory) {
        // Builds one adapter around the given creator and hands it to InstanceProviders.of, so it
        // can be injected wherever an EmbeddedSheetFactory provider is asked for.
        return InstanceProviders.of(new EmbeddedSheetActivityFactory(factory));
    }

    @Override
    public EmbeddedSheetSession createSheet(EmbeddedSheetActivity activity, EmbeddedActivityArgs args,
            SheetCallbacks callbacks) {
        // Adds no logic of its own; any checks on the arguments are up to the creator.
        return factory.create(activity, args, callbacks);
    }
}
