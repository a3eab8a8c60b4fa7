/*
 * Singleton function that casts its argument to Class and returns KClassCache.getOrCreate for it;
 * a non-Class argument throws ClassCastException.
 */
package app.core;

public class
KClassFactory implements Function1
{
    public static final
    KClassFactory INSTANCE =
        new
            KClassFactory();

    @Override
    public
    Object
    invoke(
        final
        Object
            from
    )
    {
        final
        Class<?>
            classValue =
                (Class<?>)
                    from;
        return
            KClassCache.getOrCreate
            ( classValue
            );
    }
}
