package app.core

/** What the give page asks for next about the amount (see nextAmountAction). */
enum class AmountPromptState {
    EnterAmount,
    AmountError,
    NoChange,
    Terms,
}
