/*
 * Base for type substitutions. The default substituteType returns its argument after a null check,
 * and subclasses decide how simple types are mapped.
 */
package app.core;

public abstract class TypeSubstitution {
    public TypeModel substituteType(TypeModel type) {
        ParamChecks.checkNotNull(type, "type");
        return type;
    }

    public abstract SimpleTypeModel substituteSimpleType(SimpleTypeModel type);

    public static final class IdentityTypeSubstitution extends TypeSubstitution {
        /**
         * Shared instance that returns every simple type unchanged after a null check.
         */
        public static final TypeSubstitution.IdentityTypeSubstitution INSTANCE = new TypeSubstitution.IdentityTypeSubstitution();

        @Override
        public SimpleTypeModel substituteSimpleType(SimpleTypeModel type) {
            ParamChecks.checkNotNull(type, "type");
            return type;
        }
    }
}
