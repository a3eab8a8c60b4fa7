/*
 * Base for types that wrap a ConcreteType delegate. A nullability change is applied to the
 * delegate, and an attribute change wraps this object in an AttributedType.
 */
package app.core;

public abstract class DelegatingSimpleType extends DelegatingTypeBase {
   public final ConcreteType delegate;

   public DelegatingSimpleType(ConcreteType delegate) {
      super();
      ParamChecks.checkNotNull(delegate, "delegate");
      this.delegate = delegate;
   }

   @Override
   public ResolvedType withNullability(boolean markedNullable) {
      return this.withNullabilityConcrete(markedNullable);
   }

   @Override
   public ResolvedType withAttributes(TypeAttributeSet attributes) {
      return this.withAttributesConcrete(attributes);
   }

   @Override
   public ConcreteType withNullabilityConcrete(boolean markedNullable) {
      // Same nullability returns this unchanged. Otherwise the result is built from the delegate,
      // not from this wrapper, with this type's attributes put back on it.
      if (markedNullable == this.isMarkedNullable()) {
         return this;
      } else {
         ConcreteType adjusted = this.getDelegate().withNullabilityConcrete(markedNullable);
         return adjusted.withAttributesConcrete(this.getAttributes());
      }
   }

   @Override
   public ConcreteType withAttributesConcrete(TypeAttributeSet newAttributes) {
      ParamChecks.checkNotNull(newAttributes, "newAttributes");
      ConcreteType result = this;
      // Compared by reference, so an equal but distinct attribute set still produces a new
      // AttributedType wrapper.
      if (newAttributes != this.getAttributes()) {
         result = new AttributedType(this, newAttributes);
      }

      return result;
   }

   @Override
   public ConcreteType getDelegate() {
      return this.delegate;
   }
}
