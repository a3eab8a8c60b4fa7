/*
 * Keeps one shared BooleanFlagBase token, built once as an anonymous subclass and returned by
 * getTypeToken.
 */
package app.core;

public final class TypeTokenHolder {
    public static final TypeTokens.Token<BooleanFlagBase> typeToken = new TypeTokens.Token<BooleanFlagBase>() {};

    public static final TypeTokens.Token<BooleanFlagBase> getTypeToken() {
        return typeToken;
    }
}
