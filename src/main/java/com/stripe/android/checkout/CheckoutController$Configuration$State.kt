/*
 * Bundles an optional merchant display name, required defaults, a required payment element
 * configuration and three optional element configurations into one Parcelable value. writeToParcel
 * writes the fields in declaration order. The two required nested objects are written directly,
 * and each optional one goes behind a 0/1 presence flag. ConfigurationStateCreator reads them back
 * in the same order through each nested type's CREATOR. The nested objects share one parcel with
 * no length prefixes, so every nested write and read pair must use exactly the same data, or every
 * later field is read from the wrong position.
 */
package com.stripe.android.checkout

import android.os.Parcel
import android.os.Parcelable

import com.stripe.android.elements.CurrencySelectorElement
import com.stripe.android.elements.ExpressCheckoutElement
import com.stripe.android.elements.PaymentElement
import com.stripe.android.elements.ShippingAddressElement

class `CheckoutController$Configuration$State`(
    val merchantDisplayName: String?,
    val defaults: `CheckoutController$Configuration$Defaults$State`,
    val paymentElementConfiguration: PaymentElement.Configuration.State,
    val currencySelectorElementConfiguration: CurrencySelectorElement.Configuration.State?,
    val shippingAddressElementConfiguration: ShippingAddressElement.Configuration.State?,
    val expressCheckoutElementConfiguration: ExpressCheckoutElement.Configuration.State?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.merchantDisplayName)
        // defaults and paymentElementConfiguration are non-null, so they are written with no
        // presence flag. The reader calls their CREATORs unconditionally to match.
        this.defaults.writeToParcel(dest, flags)
        this.paymentElementConfiguration.writeToParcel(dest, flags)
        // Each of the three optional configurations gets an int flag: 0 for null, or 1 followed by
        // the nested data. The order is currency selector, shipping address, express checkout.
        if (this.currencySelectorElementConfiguration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.currencySelectorElementConfiguration.writeToParcel(dest, flags)
        }
        if (this.shippingAddressElementConfiguration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.shippingAddressElementConfiguration.writeToParcel(dest, flags)
        }
        if (this.expressCheckoutElementConfiguration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.expressCheckoutElementConfiguration.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `CheckoutController$Configuration$State`) return false
        
        if (merchantDisplayName != other.merchantDisplayName) return false
        // defaults is compared by value through the nested State classes' field-by-field equals.
        // The element configurations use whatever equality their own types define.
        if (defaults != other.defaults) return false
        if (paymentElementConfiguration != other.paymentElementConfiguration) return false
        if (currencySelectorElementConfiguration != other.currencySelectorElementConfiguration) return false
        if (shippingAddressElementConfiguration != other.shippingAddressElementConfiguration) return false
        if (expressCheckoutElementConfiguration != other.expressCheckoutElementConfiguration) return false
        
        return true
    }

    override fun hashCode(): Int {
        var result = merchantDisplayName?.hashCode() ?: 0
        result = 31 * result + defaults.hashCode()
        result = 31 * result + paymentElementConfiguration.hashCode()
        // A null optional configuration contributes 0. With all three null, the last three steps
        // only multiply the running hash by 31 three times, that is by 29791, wrapping on Int
        // overflow.
        result = 31 * result + (currencySelectorElementConfiguration?.hashCode() ?: 0)
        result = 31 * result + (shippingAddressElementConfiguration?.hashCode() ?: 0)
        result = 31 * result + (expressCheckoutElementConfiguration?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "State(merchantDisplayName=$merchantDisplayName, defaults=$defaults, paymentElementConfiguration=$paymentElementConfiguration, currencySelectorElementConfiguration=$currencySelectorElementConfiguration, shippingAddressElementConfiguration=$shippingAddressElementConfiguration, expressCheckoutElementConfiguration=$expressCheckoutElementConfiguration)"
    }

    class ConfigurationStateCreator: Parcelable.Creator<`CheckoutController$Configuration$State`> {
        override fun createFromParcel(src: Parcel): `CheckoutController$Configuration$State` {
            return `CheckoutController$Configuration$State`(
                    merchantDisplayName = src.readString(),
                    defaults = `CheckoutController$Configuration$Defaults$State`.CREATOR.createFromParcel(src),
                    paymentElementConfiguration = PaymentElement.Configuration.State.CREATOR.createFromParcel(src),
                    currencySelectorElementConfiguration = if (src.readInt() == 0) {
                        null
                    } else {
                        CurrencySelectorElement.Configuration.State.CREATOR.createFromParcel(src)
                    },
                    shippingAddressElementConfiguration = if (src.readInt() == 0) {
                        null
                    } else {
                        ShippingAddressElement.Configuration.State.CREATOR.createFromParcel(src)
                    },
                    expressCheckoutElementConfiguration = if (src.readInt() == 0) {
                        null
                    } else {
                        ExpressCheckoutElement.Configuration.State.CREATOR.createFromParcel(src)
                    },
            )
        }

        /**
         * Returns a null-filled array of the requested size, as the Parcelable.Creator contract
         * expects for array creation.
         */
        override fun newArray(size: Int): Array<`CheckoutController$Configuration$State`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`CheckoutController$Configuration$State`> = ConfigurationStateCreator()
    }
}
