/*
 * A string-values builder whose build produces RequestParameters.
 */
package app.core

public interface ResultBuilder : StringValuesBuilder {
    public fun build(): RequestParameters
}
