/*
 * Typed constant wrapping a non-null TypedValue, whose type comes from the value itself; getType()
 * requires a non-null module but doesn't otherwise use it.
 */
package app.core;

public final class ValueWrapper extends TypedConstant<TypedValue> {
    public ValueWrapper(TypedValue value) {
        super(value);
        ParamChecks.checkNotNull(value, "value");
    }

    @Override
    public ValueType getType(ModuleContext module) {
        ParamChecks.checkNotNull(module, "module");
        return getValue().getType();
    }
}
