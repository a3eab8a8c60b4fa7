/*
 * Singleton function that casts its argument to ParameterizedType and returns
 * TypeResolver2.resolve of it; arguments of other types throw ClassCastException.
 */
package app.core;

import java.lang.reflect.ParameterizedType;

public class TypeArgumentMapper implements Function1
{


    public static final TypeArgumentMapper INSTANCE = new TypeArgumentMapper();


    @Override
    public Object invoke(Object actualTypeArgument) {
        return TypeResolver2.resolve((ParameterizedType) actualTypeArgument);
    }
}
