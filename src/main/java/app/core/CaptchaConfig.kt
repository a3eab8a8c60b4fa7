package app.core

import java.io.Serializable

/**
 * Internal captcha config.
 *
 * @param htmlProvider Provides an html page to show captcha.
 */
public data class HCaptchaInternalConfig(
    public val htmlProvider: () -> String = CaptchaHtml.defaultProvider(),
) : Serializable {
    /**
     * Empty companion lets extension functions attach to the type name.
     */
    public companion object
}
