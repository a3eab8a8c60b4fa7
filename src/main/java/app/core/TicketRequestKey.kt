package app.core

/** A verification ticket request, by its target and scene. */
data class TicketRequestKey(val accountType: com.beltelix.app.wedevotebible.model.AccountType, val account: String, val scene: String)
