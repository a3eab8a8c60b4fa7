/*
 * Chains two type mappings so they act as one. Lookups try the first mapping and fall back to the
 * second. Annotation filtering and top-level preparation pass the first mapping's result into the
 * second. The capture flags are true when either mapping sets them. combine avoids wrapping when
 * one side is empty.
 */
package app.core;

public final class CombinedTypeMapping extends TypeMapping {

    public static final Companion Companion = new Companion(null);

    public final TypeMapping first;

    public final TypeMapping second;

    public CombinedTypeMapping(TypeMapping typeMapping, TypeMapping typeMapping2, DefaultConstructorMarker defaultConstructorMarker) {
        this(typeMapping, typeMapping2);
    }

    public static final TypeMapping combine(TypeMapping typeMapping, TypeMapping typeMapping2) {
        return Companion.combine(typeMapping, typeMapping2);
    }

    @Override
    public boolean approximateCapturedTypes() {
        // True when either mapping wants captured types approximated.
        return this.first.approximateCapturedTypes() || this.second.approximateCapturedTypes();
    }

    @Override
    public boolean approximateContravariantCapturedTypes() {
        return this.first.approximateContravariantCapturedTypes() || this.second.approximateContravariantCapturedTypes();
    }

    @Override
    public Annotations filterAnnotations(Annotations annotations) {
        Intrinsics.checkNotNullParameter(annotations, "annotations");
        return this.second.filterAnnotations(this.first.filterAnnotations(annotations));
    }

    @Override
    public TypeProjection get(Payload key) {
        Intrinsics.checkNotNullParameter(key, "key");
        TypeProjection projection = this.first.get(key);
        // The first mapping's projection wins; the second is consulted only when the first returns
        // null.
        return projection == null ? this.second.get(key) : projection;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, because combine builds this type only when both inputs are
        // non-empty.
        return false;
    }

    @Override
    public Payload prepareTopLevelType(Payload topLevelType, TypePosition position) {
        Intrinsics.checkNotNullParameter(topLevelType, "topLevelType");
        Intrinsics.checkNotNullParameter(position, "position");
        return this.second.prepareTopLevelType(this.first.prepareTopLevelType(topLevelType, position), position);
    }

    public CombinedTypeMapping(TypeMapping first, TypeMapping second) {
        this.first = first;
        this.second = second;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final TypeMapping combine(TypeMapping first, TypeMapping second) {
            Intrinsics.checkNotNullParameter(first, "first");
            Intrinsics.checkNotNullParameter(second, "second");
            // If first is empty, second is returned even when it is also empty. If only second is
            // empty, first is returned unwrapped.
            if (first.isEmpty()) {
                return second;
            }
            return second.isEmpty() ? first : new CombinedTypeMapping(first, second, null);
        }

        public Companion() {
        }
    }
}
