/*
 * Function that casts its argument to Class and returns ClassLookup.lookup for it.
 */
package app.core;

public class ClassMapper implements SingleArgFunction {
    public static final ClassMapper INSTANCE = new ClassMapper();

    @Override
    public Object invoke(Object obj) {
        return ClassLookup.lookup((Class) obj);
    }
}
