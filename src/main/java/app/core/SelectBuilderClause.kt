/*
 * Select clause holding the given object, registration function and optional cancellation
 * constructor, using SelectUnits.unitFunc().
 */
package app.core

internal class SelectBuilderClause(
    override val clauseObject: Any,
    override val regFunc: RegistrationFunction,
    override val onCancellationConstructor: OnCancellationConstructor? = null
) : SelectClause {
    override val unitFunc: (Any?, Any?, Any?) -> Any? = SelectUnits.unitFunc()
}
