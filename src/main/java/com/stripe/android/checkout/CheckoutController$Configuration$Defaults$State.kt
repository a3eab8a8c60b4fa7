/*
 * Groups default billing and shipping contact details with an optional email and makes them
 * Parcelable. Each contact block is preceded by a 0/1 flag and, when present, written by its own
 * writeToParcel. Email comes last as a string. DefaultsStateCreator mirrors that sequence, so
 * billing is always read before shipping. Swapping the two blocks on one side only would put
 * shipping data into billing.
 */
package com.stripe.android.checkout

import android.os.Parcel
import android.os.Parcelable

class `CheckoutController$Configuration$Defaults$State`(
    val billingDetails: `CheckoutController$Configuration$Defaults$ContactDetails$State`?,
    val shippingDetails: `CheckoutController$Configuration$Defaults$ContactDetails$State`?,
    val email: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `CheckoutController$Configuration$Defaults$State`) return false
        
        if (billingDetails != other.billingDetails) return false
        if (shippingDetails != other.shippingDetails) return false
        if (email != other.email) return false
        
        return true
    }

    override fun hashCode(): Int {
        // Billing and shipping sit at different powers of 31, so swapping equal-typed but
        // different values usually changes the hash.
        var result = billingDetails?.hashCode() ?: 0
        result = 31 * result + (shippingDetails?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "State(billingDetails=$billingDetails, shippingDetails=$shippingDetails, email=$email)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example layout with billing absent and shipping present: int 0, int 1, shipping's name
        // string, shipping's address flag and any address strings, then email.
        if (this.billingDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.billingDetails.writeToParcel(dest, flags)
        }
        if (this.shippingDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.shippingDetails.writeToParcel(dest, flags)
        }
        dest.writeString(this.email)
    }

    class DefaultsStateCreator: Parcelable.Creator<`CheckoutController$Configuration$Defaults$State`> {
        override fun createFromParcel(src: Parcel): `CheckoutController$Configuration$Defaults$State` {
            return `CheckoutController$Configuration$Defaults$State`(
                    billingDetails = if (src.readInt() == 0) {
                        null
                    } else {
                        `CheckoutController$Configuration$Defaults$ContactDetails$State`.CREATOR.createFromParcel(src)
                    },
                    shippingDetails = if (src.readInt() == 0) {
                        null
                    } else {
                        `CheckoutController$Configuration$Defaults$ContactDetails$State`.CREATOR.createFromParcel(src)
                    },
                    email = src.readString(),
            )
        }

        override fun newArray(size: Int): Array<`CheckoutController$Configuration$Defaults$State`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`CheckoutController$Configuration$Defaults$State`> = DefaultsStateCreator()
    }
}
