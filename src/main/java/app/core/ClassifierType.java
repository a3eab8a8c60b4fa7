/*
 * Holds, in final fields, a classifier descriptor, its type arguments and an optional enclosing
 * type. Nested types can be reached by following outerType, which is not null-checked and so may
 * be null.
 */
package app.core;

import java.util.List;

public final class ClassifierType {
    public final ClassifierDescriptor classifierDescriptor;
    public final List<TypeArgument> arguments;
    public final ClassifierType outerType;

    public ClassifierType(ClassifierDescriptor classifierDescriptor, List<? extends TypeArgument> arguments, ClassifierType outerType) {
        Intrinsics.checkNotNullParameter(classifierDescriptor, "classifierDescriptor");
        Intrinsics.checkNotNullParameter(arguments, "arguments");
        this.classifierDescriptor = classifierDescriptor;
        // Keeps the caller's list as passed, without copying; the unchecked cast only widens the
        // element type for reading.
        this.arguments = (List<TypeArgument>) arguments;
        this.outerType = outerType;
    }

    public final List<TypeArgument> getArguments() {
        return this.arguments;
    }

    public final ClassifierDescriptor getClassifierDescriptor() {
        return this.classifierDescriptor;
    }

    public final ClassifierType getOuterType() {
        return this.outerType;
    }
}
