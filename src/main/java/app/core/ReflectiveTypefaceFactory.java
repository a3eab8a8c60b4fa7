/*
 * Creates a Typeface from one font family object by calling Typeface's
 * createFromFamiliesWithDefault through reflection with a one-element array.
 */
package app.core;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveTypefaceFactory extends TypefaceFactoryBase {
    public ReflectiveTypefaceFactory() {
    }

    @Override
    public Method getCreateMethod(Class<?> cls) throws NoSuchMethodException {
        // The first parameter type is the array class of the family class, taken from a throwaway
        // one-element array, followed by a String and two ints.
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", new Class[]{Array.newInstance(cls, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE});
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

    @Override
    public Typeface createTypeface(Object obj) {
        Integer valueOf = Integer.valueOf(-1);
        try {
            Object newInstance = Array.newInstance(this.familyClass, 1);
            Array.set(newInstance, 0, obj);
            // The method is static, so the receiver is null; the default family is sans-serif and
            // both int arguments are -1.
            return (Typeface) this.createMethod.invoke(null, new Object[]{newInstance, "sans-serif", valueOf, valueOf});
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
