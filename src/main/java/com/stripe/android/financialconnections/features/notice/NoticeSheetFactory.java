/*
 * Adapts a NoticeSheetViewModelCreator to the NoticeSheetPresenter interface: buildSheet passes
 * the initial state to the creator and returns its view model as is.
 */
package com.stripe.android.financialconnections.features.notice;

import app.core.InjectedProvider;
import app.core.InstanceProviders;
import app.core.NoticeSheetViewModelCreator;

public final class NoticeSheetFactory implements NoticeSheetViewModel.NoticeSheetPresenter {

    public final NoticeSheetViewModelCreator delegate;

    public NoticeSheetFactory(NoticeSheetViewModelCreator delegate) {
        this.delegate = delegate;
    }

    public static InjectedProvider<NoticeSheetViewModel.NoticeSheetPresenter> create(NoticeSheetViewModelCreator delegate) {
        // Wraps one new adapter around the given creator and hands it to InstanceProviders.of for
        // injection.
        return InstanceProviders.of(new NoticeSheetFactory(delegate));
    }

    @Override
    public NoticeSheetViewModel buildSheet(NoticeSheetState initialState) {
        return delegate.create(initialState);
    }
}
