package app

/** Whether a finished donation has reached the payment server (Received) or is still on its way (Processing). */
enum class SettlementState {
    Received,
    Processing,
}
