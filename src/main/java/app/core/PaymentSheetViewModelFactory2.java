/*
 * Provider that builds a new PaymentSheetViewModel from eight lazily supplied dependencies. create
 * wraps the Lazy handles in a factory. Each get resolves seven of those handles at call time and
 * hands the values to newInstance, which calls the view model constructor. The embedded sheet
 * handle is passed on unresolved, so get never resolves it.
 */
package app.core;

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata;
import com.stripe.android.paymentelement.embedded.EmbeddedLaunchMode;
import com.stripe.android.paymentelement.embedded.sheet.i;
import com.stripe.android.paymentsheet.analytics.EventReporter;

public final class PaymentSheetViewModelFactory2 implements Provider2<PaymentSheetViewModel> {

    /**
     * The handles stay unresolved until get runs.
     */
    public final Lazy<EventReporter> eventReporter;
    public final Lazy<EmbeddedLaunchMode> launchMode;
    public final Lazy<LinkAccountHolder> linkConfigSource;
    public final Lazy<PaymentSelectionHolder> workContext;
    public final Lazy<PaymentMethodMetadata> metadata;
    public final Lazy<i> embeddedSheet;
    public final Lazy<com.stripe.android.paymentsheet.a_2> sheetContext;
    public final Lazy<com.stripe.android.paymentsheet.s> sheetStateHolder;

    /**
     * The parameter order differs from the order the fields are declared in; create and
     * newInstance follow the parameter order.
     */
    public PaymentSheetViewModelFactory2(
            Lazy<PaymentMethodMetadata> metadata,
            Lazy<com.stripe.android.paymentsheet.a_2> sheetContext,
            Lazy<PaymentSelectionHolder> workContext,
            Lazy<com.stripe.android.paymentsheet.s> sheetStateHolder,
            Lazy<LinkAccountHolder> linkConfigSource,
            Lazy<EventReporter> eventReporter,
            Lazy<i> embeddedSheet,
            Lazy<EmbeddedLaunchMode> launchMode) {
        this.eventReporter = eventReporter;
        this.launchMode = launchMode;
        this.linkConfigSource = linkConfigSource;
        this.workContext = workContext;
        this.metadata = metadata;
        this.embeddedSheet = embeddedSheet;
        this.sheetContext = sheetContext;
        this.sheetStateHolder = sheetStateHolder;
    }

    /**
     * Static factory with the same parameter order as the constructor and no added logic.
     */
    public static PaymentSheetViewModelFactory2 create(
            Lazy<PaymentMethodMetadata> metadata,
            Lazy<com.stripe.android.paymentsheet.a_2> sheetContext,
            Lazy<PaymentSelectionHolder> workContext,
            Lazy<com.stripe.android.paymentsheet.s> sheetStateHolder,
            Lazy<LinkAccountHolder> linkConfigSource,
            Lazy<EventReporter> eventReporter,
            Lazy<i> embeddedSheet,
            Lazy<EmbeddedLaunchMode> launchMode) {
        return new PaymentSheetViewModelFactory2(metadata,
                sheetContext,
                workContext,
                sheetStateHolder,
                linkConfigSource,
                eventReporter,
                embeddedSheet,
                launchMode);
    }

    /**
     * Builds the view model from values that are already resolved, so no Lazy wrappers are needed.
     * embeddedSheet is the one argument that is still taken as a provider.
     */
    public static PaymentSheetViewModel newInstance(
            PaymentMethodMetadata metadata,
            com.stripe.android.paymentsheet.a_2 sheetContext,
            PaymentSelectionHolder workContext,
            com.stripe.android.paymentsheet.s sheetStateHolder,
            LinkAccountHolder linkConfigSource,
            EventReporter eventReporter,
            ValueProvider<i> embeddedSheet,
            EmbeddedLaunchMode launchMode) {
        return new PaymentSheetViewModel(
                metadata,
                sheetContext,
                workContext,
                sheetStateHolder,
                linkConfigSource,
                eventReporter,
                embeddedSheet,
                launchMode);
    }

    @Override
    public PaymentSheetViewModel get() {
        // Every call builds a new view model from the current results of the handles.
        return newInstance(metadata.get(),
                sheetContext.get(),
                workContext.get(),
                sheetStateHolder.get(),
                linkConfigSource.get(),
                eventReporter.get(),
                embeddedSheet,
                launchMode.get());
    }
}
