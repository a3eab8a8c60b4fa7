/*
 * Models JVM types as three subclasses: a primitive type wraps a PrimitiveKind, an array type
 * wraps its element JvmType, and an object type wraps an internal name string. The eight primitive
 * types are built once in the static initializer and reached through the static getters or the
 * Companion's getters, which call those static getters. toString delegates to JvmTypeFormatter for
 * every subclass. No subclass overrides equals or hashCode, so equality is by reference.
 */
package app.core;

public abstract class JvmType
{
    public JvmType()
    {
        
    }

    /**
     * The marker is ignored; this only forwards to the no-argument constructor, and the subclasses
     * call it with null.
     */
    public JvmType
    (
        DefaultConstructorMarker defaultConstructorMarker
    )
    {
        this();
    }
 
    /**
     * Assigned in the static initializer before the primitive types, but its getters read the
     * static fields at call time, so they return the built instances.
     */
    public static final Companion Companion;

    @Override
    public String toString()
    {
        return
            JvmTypeFormatter.INSTANCE.format( this );
    }

    /**
     * Shared primitive instances set in the static initializer. Because PrimitiveType keeps
     * reference equality, a fresh new PrimitiveType(PrimitiveKind.INT) is not equal to intType.
     */
    public static final PrimitiveType booleanType;
    public static final PrimitiveType charType;
    public static final PrimitiveType byteType;
    public static final PrimitiveType shortType;
    public static final PrimitiveType intType;
    public static final PrimitiveType floatType;
    public static final PrimitiveType longType;
    public static final PrimitiveType doubleType;


    /**
     * Its kind is not null-checked, unlike the fields of the other two subclasses.
     */
    public static final class PrimitiveType
        extends
            JvmType
    {
        private final PrimitiveKind primitiveKind;

        public PrimitiveType
        (
            PrimitiveKind primitiveKind
        )
        {
            super
            (
                null
            );

            this . primitiveKind = primitiveKind;
        }

        public final PrimitiveKind getPrimitiveKind()
        {
            return
                this . primitiveKind;
        }
    }

    /**
     * Nesting adds levels: new ArrayType(new ArrayType(intType)) wraps an int array type inside
     * another array type.
     */
    public static final class ArrayType extends JvmType
    {
        private final JvmType elementType;

        public ArrayType
        (
            JvmType elementType
        )
        {
            super
            (
                null
            );

            // Rejects a null element type at construction, so getElementType cannot return null.
            Intrinsics
                .checkNotNullParameter
                (
                    elementType,
                    "elementType"
                );

            this.elementType = elementType;
        }

        public final JvmType getElementType()
        {
            return
                this . elementType;
        }
    }

    /**
     * Identified only by the internalName string; this class checks that it is not null and
     * nothing about its format.
     */
    public static final class ObjectType
        extends
            JvmType
    {
        private final String internalName;

        public ObjectType
        (
            String internalName
        )
        {
            super
            (
                null
            );

            Intrinsics
                .checkNotNullParameter
                (
                    internalName,
                    "internalName"
                );

            this.internalName = internalName;
        }

        public final String getInternalName()
        {
            return
                this . internalName;
        }
    }

    /**
     * Runs once at class initialization and gives each of the eight primitive kinds exactly one
     * instance.
     */
    static
    {
        Companion = new Companion( null );
        booleanType = new PrimitiveType( PrimitiveKind.BOOLEAN );
        charType = new PrimitiveType( PrimitiveKind.CHAR );
        byteType = new PrimitiveType( PrimitiveKind.BYTE );
        shortType = new PrimitiveType( PrimitiveKind.SHORT );
        intType = new PrimitiveType( PrimitiveKind.INT );
        floatType = new PrimitiveType( PrimitiveKind.FLOAT );
        longType = new PrimitiveType( PrimitiveKind.LONG );
        doubleType = new PrimitiveType( PrimitiveKind.DOUBLE );
    }



    /**
     * Each getter forwards to the matching static getter of JvmType, so both routes return the
     * same instances.
     */
    public static final class Companion
    {
        public Companion()
        {
            
        }

        public final PrimitiveType getBooleanType()
        {
            return
                JvmType
                    .getBooleanType();
        }

        public final PrimitiveType getCharType()
        {
            return
                JvmType
                    .getCharType();
        }

        public final PrimitiveType getByteType()
        {
            return
                JvmType
                    .getByteType();
        }

        public final PrimitiveType getShortType()
        {
            return
                JvmType
                    .getShortType();
        }

        public final PrimitiveType getIntType()
        {
            return
                JvmType
                    .getIntType();
        }

        public final PrimitiveType getFloatType()
        {
            return
                JvmType
                    .getFloatType();
        }

        public final PrimitiveType getLongType()
        {
            return
                JvmType
                    .getLongType();
        }

        public final PrimitiveType getDoubleType()
        {
            return
                JvmType
                    .getDoubleType();
        }

        public Companion
        (
            DefaultConstructorMarker defaultConstructorMarker
        )
        {
            this();
        }
    }

    public static PrimitiveType getBooleanType()
    {
        return booleanType;
    }
    public static PrimitiveType getCharType()
    {
        return charType;
    }
    public static PrimitiveType getByteType()
    {
        return byteType;
    }
    public static PrimitiveType getShortType()
    {
        return shortType;
    }
    public static PrimitiveType getIntType()
    {
        return intType;
    }
    public static PrimitiveType getFloatType()
    {
        return floatType;
    }
    public static PrimitiveType getLongType()
    {
        return longType;
    }
    public static PrimitiveType getDoubleType()
    {
        return doubleType;
    }
}
