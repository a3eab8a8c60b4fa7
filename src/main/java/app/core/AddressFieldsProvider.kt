/*
 * Lists the three address fields for country code AQ, in this order. AddressLine1 and Locality
 * pass true and AddressLine2 passes false, and only Locality carries an ii7, which is marked not
 * required with p6e.City as its validation component type.
 */
package app.core

import app.core.df
import app.core.eo3
import app.core.ii7
import app.core.ni7
import app.core.p6e

/**
 * Address fields for the country code "AQ".
 */
object AddressFieldsProvider : df {
    val countryCode: String = "AQ"

    override fun a(): List<eo3> {
        return listOf(
            eo3(
                ni7.AddressLine1,
                true,
                null,
            ),
            eo3(
                ni7.AddressLine2,
                false,
                null,
            ),
            eo3(
                ni7.Locality,
                true,
                ii7(required = false, validationComponentType = p6e.City),
            ),
        )
    }
}
