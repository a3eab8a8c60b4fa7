/*
 * Factory that builds a new NoticeSheetContentRepository on each get call, taking the constructor
 * argument from the injected provider at that moment, so no instance is cached here. The static
 * create and newInstance helpers build the factory, or a repository from an argument already in
 * hand, without going through get.
 */
package app.core;

import androidx.lifecycle.v;

import com.stripe.android.financialconnections.repository.NoticeSheetContentRepository;

public final class NoticeSheetContentRepositoryFactory implements Provider2<NoticeSheetContentRepository> {
    public final InjectedProvider<v> viewModelProvider;

    public NoticeSheetContentRepositoryFactory(InjectedProvider<v> injectedProvider) {
        this.viewModelProvider = injectedProvider;
    }

    public static NoticeSheetContentRepositoryFactory create(InjectedProvider<v> injectedProvider) {
        return new NoticeSheetContentRepositoryFactory(injectedProvider);
    }

    public static NoticeSheetContentRepository newInstance(v stateHandle) {
        return new NoticeSheetContentRepository(stateHandle);
    }

    @Override // app.core.Provider2
    public NoticeSheetContentRepository get() {
        return newInstance(this.viewModelProvider.get());
    }
}
