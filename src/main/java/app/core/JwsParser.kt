package app.core

import java.security.NoSuchAlgorithmException

import org.json.JSONObject

/**
 * Parses a JWS string into a JSON object.
 */
interface JwsParser {
    /**
     * Declares the exception as checked for Java callers.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun parseJws(jws: String): JSONObject?
}
