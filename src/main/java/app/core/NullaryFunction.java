/*
 * Function0 adapter that calls LazyOwner.computeValue with the stored owner on every invoke,
 * keeping no result itself.
 */
package app.core;

public class NullaryFunction
    implements Function0
{
    public final LazyOwner owner;

    public NullaryFunction
    (
        LazyOwner owner
    )
    {
        this.owner = owner;
    }

    @Override
    public Object invoke()
    {
        LazyOwner o = this.owner;
        return LazyOwner.computeValue(o);
    }
}
