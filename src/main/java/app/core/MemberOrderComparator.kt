/*
 * Orders two callable members by their return types, after mapping a's type parameters onto b's. A
 * null substitutor, meaning the parameter lists differ in size, throws. A return type that cannot
 * be substituted goes to reportUnsubstitutedReturnType. The result is -1 when only the same-type
 * check of a against b holds, or +1 in the reverse case. Otherwise the member whose return type
 * TypeMarkerChecker does not mark comes first, and 0 means no preference.
 */
package app.core

import java.util.Comparator

object MemberOrderComparator : Comparator<CallableMember<*>> {
    override fun compare(a: CallableMember<*>, b: CallableMember<*>): Int {
        val typeParameterUpperBounds = OverrideTypeUtils.createSubstitutor(a.typeParameters, b.typeParameters)
            ?: throw IllegalStateException(
                "Intersection overrides can't have different type parameters sizes. It must have been reported by the compiler. The following members appear to be violating intersection overrides: '$a' '$b'"
                    .toString()
            )

        val aType = typeParameterUpperBounds.substitute(a.returnType).substitutedType()
            ?: OverrideTypeUtils.reportUnsubstitutedReturnType(a.name)

        val bType = b.returnType

        val subA = TypeEqualityKt.isSameType(aType, bType)
        val subB = TypeEqualityKt.isSameType(bType, aType)
        if (subA && !subB) return -1
        if (subB && !subA) return 1

        val aModality = (aType as? SimpleTypeRef)?.let { TypeMarkerChecker.isMarked(it) } == true
        val bModality = (bType as? SimpleTypeRef)?.let { TypeMarkerChecker.isMarked(it) } == true
        if (bModality && !aModality) return -1
        if (aModality && !bModality) return 1

        return 0
    }
}
