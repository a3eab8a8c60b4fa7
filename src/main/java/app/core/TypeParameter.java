/*
 * Read-only view of a type parameter: its bounds, nullability, reification, variance, index,
 * default type and owning declaration.
 */
package app.core;

import java.util.List;

/**
 * A type parameter declaration.
 */
public interface TypeParameter extends Classifier, Marker6 {

    @Override
    DeclarationContainer getContainingDeclaration();

    List<Payload> getUpperBounds();

    boolean isNullable();

    boolean isReified();

    Variance getVariance();

    TypeParameter getOriginal();

    int getIndex();

    TypeRef getDefaultType();
}
