/*
 * Mutable holder of a nullable donation entity and a donation code string.
 */
package app.core

import com.beltelix.app.wedevotebible.model.ClassicDonationEntity

class ListItem {
    var donation: ClassicDonationEntity? = null
    var donationCode: String = ""
}
