/*
 * Tests two types for equality. Under K2 it unwraps both as TypeWrapper and uses TypeComparator;
 * otherwise it casts both to KotlinType and runs AbstractTypeChecker.equalTypes. Every leniency
 * flag in the checker state is off.
 */
package app.core

fun TypeVariableInfo.isSameType(other: TypeVariableInfo): Boolean
{
	if (FeatureFlags.isK2())
	{
		return TypeComparator.areSameTypes((this as TypeWrapper).unwrap(), (other as TypeWrapper).unwrap())
	}

	val state = TypeCheckerState(
		errorTypeEqualsToAnything = false,
		allowedTypeVariable = false,
		allowSubtypesOfNothing = false,
		allowStubTypes = false,
		typeSystemContext = TypeSystemContextImpl,
		kotlinTypePreparator = IdentityTypeSubstitution,
		kotlinTypeRefiner = NoHooks
	)

	return AbstractTypeChecker.equalTypes(state, this as KotlinType, other as KotlinType)
}
