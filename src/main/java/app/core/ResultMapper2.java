/*
 * Singleton function that casts its argument to SourceValue and maps it through MapperUtils.
 */
package app.core;

public class ResultMapper2 implements Function1 {

    public static final ResultMapper2 INSTANCE = new ResultMapper2();

    @Override
    public Object invoke(Object sourceValue) {
        return MapperUtils.mapSourceValue((SourceValue) sourceValue);
    }
}
