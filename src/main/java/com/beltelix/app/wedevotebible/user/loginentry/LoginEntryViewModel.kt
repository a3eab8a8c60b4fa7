/*
 * Holds the login entry screen's state and runs card-based sign-in through the account repository
 * taken from ServiceLocator. loadSnapshot fills private lists of SSO accounts, history accounts
 * and third-party types. publishState then rebuilds uiState from those lists with buildUiState.
 * login starts one tracked operation at a time, marks the card's user as loading, runs the
 * repository login on the IO dispatcher and hands the result, or null if it throws, to the
 * caller's callback. cancelAuth and removeHistory work on the same pending operation and lists,
 * which stay empty until loadSnapshot succeeds.
 */
package com.beltelix.app.wedevotebible.user.loginentry

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.core.ServiceLocator
import app.core.AppDispatchers
import app.core.accountBl
import app.core.AppLogger
import app.core.ViewModelBase
import com.beltelix.app.wedevotebible.model.AuthCancelReason
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginTrigger
import com.beltelix.app.wedevotebible.model.SessionAuthOperation
import com.beltelix.app.wedevotebible.model.SessionAuthOperationKind
import com.beltelix.app.wedevotebible.model.SessionAuthResult
import com.beltelix.app.wedevotebible.model.SsoAccountEntity
import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LoginEntryViewModel : ViewModelBase() {
    var uiState by mutableStateOf(LoginEntryUiState())
        private set
    val state get() = uiState

    /**
     * Set by each successful trackOperation and never cleared, so cancelAuth also checks for a
     * loading user before using it.
     */
    private var pendingOperation: SessionAuthOperation? = null
    private var googleAllowed: Boolean = true
    private var ssoAccounts: List<SsoAccountEntity> = emptyList()
    private var historyAccounts: List<LoginHistoryEntity> = emptyList()
    private var thirdPartyTypes: List<ThirdPartyLoginType> = emptyList()
    private val authRepository get() = ServiceLocator.accountBl()

    fun loadSnapshot(googleAllowed: Boolean) {
        this.googleAllowed = googleAllowed
        // On a thrown error the method logs and returns early, keeping the previous lists and
        // uiState; the new googleAllowed value is stored but not published until a later
        // publishState.
        val snapshot = runCatching { authRepository.getLoginEntry() }
            .onFailure { AppLogger.error("Failed to load login entry snapshot", it, "LoginEntryViewModel") }
            .getOrNull() ?: return
        ssoAccounts = snapshot.ssoAccounts.accounts
        historyAccounts = snapshot.historyAccounts
        thirdPartyTypes = snapshot.thirdPartyTypes
        publishState()
    }

    fun toggleExpanded() {
        uiState = uiState.copy(isManaging = !uiState.isManaging)
    }

    fun removeSsoAccount(card: LoginEntryCard.Sso) {
        val account = card.entity
        // Matches on both sourceAppId and userId, so the same user from another source app stays;
        // only the local list changes, with no repository call.
        ssoAccounts = ssoAccounts.filterNot { it.sourceAppId == account.sourceAppId && it.userId == account.userId }
        publishState()
    }

    fun login(
        card: LoginEntryCard,
        trigger: LoginTrigger,
        onResult: (SessionAuthResult?) -> Unit,
    ): Boolean {
        // Returns false when no login starts, either because one is already loading or because
        // trackOperation threw; returns true once the coroutine is launched.
        if (uiState.hasLoadingUser) return false
        val operation = runCatching {
            authRepository.trackOperation(
                if (card is LoginEntryCard.Sso) SessionAuthOperationKind.SsoLogin else SessionAuthOperationKind.HistoryLogin,
            )
        }
            .onFailure { AppLogger.error("Failed to create auth operation", it, "LoginEntryViewModel") }
            .getOrNull() ?: return false
        pendingOperation = operation
        // Set before launching so a second tap sees a loading user and is refused at the guard
        // above.
        uiState = uiState.copy(loadingUserId = card.userId)
        viewModelScope.launch {
            val outcome = runCatching {
                withContext(AppDispatchers.io) {
                    when (card) {
                        is LoginEntryCard.Sso -> authRepository.loginFromSsoCard(operation, card.entity)
                        is LoginEntryCard.History -> authRepository.loginFromHistory(operation, card.entity, trigger)
                    }
                }
            }
                .onFailure { AppLogger.error("Card login failed", it, "LoginEntryViewModel") }
                .getOrNull()
            // Cleared whether the login returned or threw; in the thrown case onResult receives
            // null.
            uiState = uiState.copy(loadingUserId = null)
            onResult(outcome)
        }
        return true
    }

    fun removeHistory(
        card: LoginEntryCard.History,
        onResult: (SessionAuthResult?) -> Unit,
    ) {
        viewModelScope.launch {
            val result = runCatching {
                withContext(AppDispatchers.io) {
                    authRepository.removeLoginHistory(card.userId)
                }
            }
                .onFailure { AppLogger.error("Failed to remove login history ${card.userId}", it, "LoginEntryViewModel") }
                .getOrNull()
            // Only a successful removal updates the local list; a failed or thrown removal leaves
            // it as is but still reports the result, null on exception.
            if (result?.isSuccess == true) {
                historyAccounts = historyAccounts.filterNot { it.userId == card.userId }
                publishState()
                // Leaves managing mode once the last history card is gone, for example removing
                // the only history entry turns isManaging off.
                if (uiState.historyCards.isEmpty()) {
                    uiState = uiState.copy(isManaging = false)
                }
            }
            onResult(result)
        }
    }

    fun cancelAuth(reason: AuthCancelReason) {
        val operation = pendingOperation ?: return
        if (!uiState.hasLoadingUser) return
        // Any exception from cancelAuth is ignored, and the loading marker is cleared anyway; the
        // launched login coroutine keeps running and still calls onResult.
        runCatching { authRepository.cancelAuth(operation, reason) }
        uiState = uiState.copy(loadingUserId = null)
    }

    private fun publishState() {
        // Rebuilds the whole state from the lists while copying isManaging and loadingUserId from
        // the current state, so a rebuild during a login keeps the loading marker.
        uiState = buildUiState(
            ssoAccounts = ssoAccounts,
            historyAccounts = historyAccounts,
            thirdPartyTypes = thirdPartyTypes,
            allowGoogle = googleAllowed,
            isManaging = uiState.isManaging,
            loadingUserId = uiState.loadingUserId,
        )
    }

    companion object
}
