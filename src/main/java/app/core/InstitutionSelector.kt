/*
 * Passes a chosen institution to the repository with the session client secret from the sheet
 * configuration, and returns the repository's selection result.
 */
package app.core

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration
import com.stripe.android.financialconnections.model.FinancialConnectionsInstitution
import com.stripe.android.financialconnections.model.FinancialConnectionsInstitutionSelected

/**
 * Selects an institution for a user.
 */
internal class InstitutionSelector(
    private val repository: FinancialConnectionsRepository,
    private val configuration: FinancialConnectionsSheetConfiguration
) {
    /**
     * Selects an institution.
     */
    suspend fun selectInstitution(
        institution: FinancialConnectionsInstitution
    ): FinancialConnectionsInstitutionSelected {
        // The secret comes from the configuration given at construction, so each selection goes to
        // that one session.
        return repository.selectInstitution(configuration.financialConnectionsSessionClientSecret, institution)
    }
}
