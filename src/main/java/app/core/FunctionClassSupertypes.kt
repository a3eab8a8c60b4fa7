/*
 * Supplies the supertypes of a function-class descriptor: one plain function type for the Function
 * kind, one suspend function type for SuspendFunction, and none for any other kind.
 */
package app.core

class FunctionClassSupertypes(
    storageManager: StorageManager,
    containingClass: ClassDescriptor
) : ClassTypeConstructorBase(storageManager, containingClass) {

    override fun computeSupertypes(): List<KotlinType> = when ((declarationDescriptor as ClassDescriptor).functionKind) {
        FunctionClassKind.Function -> listOf(
            FunctionTypeFactory.create(declarationDescriptor, suspend = false)
        )
        FunctionClassKind.SuspendFunction -> listOf(
            FunctionTypeFactory.create(declarationDescriptor, suspend = true)
        )
        else -> emptyList()
    }
}
