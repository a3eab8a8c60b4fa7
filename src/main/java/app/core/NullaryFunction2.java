/*
 * Function0 adapter calling LazyHost.computeValue with the stored owner on each invoke; it keeps
 * no result.
 */
package app.core;

public class NullaryFunction2
    implements Function0
{
    public final LazyHost owner;

    public NullaryFunction2
    (
        LazyHost owner
    )
    {
        this.owner = owner;
    }

    @Override
    public Object invoke()
    {
        LazyHost o = this.owner;
        return LazyHost.computeValue(o);
    }
}
