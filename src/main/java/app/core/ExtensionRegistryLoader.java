/*
 * Obtains an empty extension registry from the androidx datastore protobuf ExtensionRegistry class
 * when that class can be loaded, and otherwise returns ExtensionRegistryBase.EMPTY.
 */
package app.core;

import java.lang.reflect.Method;

public final class ExtensionRegistryLoader
{
    /**
     * Looked up once, when this class initializes; it is null when Class.forName cannot find the
     * class.
     */
    public static final Class<?> registryClass = findRegistryClass();

    public static ExtensionRegistryBase getEmptyRegistry()
    {
        Class<?> clazz = registryClass;

        if
        (
            clazz != null
        )
        {
            try
            {
                // Any exception from the reflective call is caught, so a missing or failing
                // getEmptyRegistry method also ends in the EMPTY fallback below.
                return invokeRegistryMethod( "getEmptyRegistry" );
            }
            catch
            (
                Exception x
            )
            {
                // expected
            }
        }

        return ExtensionRegistryBase.EMPTY;
    }

    public static final ExtensionRegistryBase invokeRegistryMethod(String tag) throws Exception
    {
        Class<?> legacyClass = registryClass;
        Method method = legacyClass.getDeclaredMethod( tag, null );
        Object receiver = null;
        return (ExtensionRegistryBase)method.invoke
        (
            receiver,
            null
        );
    }

    public static Class<?> findRegistryClass()
    {
        try
        {
            return Class.forName
            (
                "androidx.datastore.preferences.protobuf.ExtensionRegistry"
            );
        }
        catch
        (
            ClassNotFoundException x
        )
        {
            return null;
        }
    }
}
