package app.core

public interface DefaultValues {
    /**
     * The default value for the `placeholder` property, which indicates no placeholder.
     */
    public val placeholder: CharSequence?
        get() = null

    /**
     * Defaults to null; implementers override only the values they provide.
     */
    public val defaultFlag: Boolean?
        get() = null

    public companion object
}
