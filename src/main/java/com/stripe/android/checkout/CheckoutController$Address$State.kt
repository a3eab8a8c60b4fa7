/*
 * Holds a postal address as six strings, with only country non-null, and makes it Parcelable.
 * writeToParcel writes the six strings in a fixed order, and AddressStateCreator reads them back
 * in that same order. equals and hashCode compare every field by value, so instances with equal
 * strings behave alike as set members or map keys.
 */
package com.stripe.android.checkout

import android.os.Parcel
import android.os.Parcelable

class `CheckoutController$Address$State`(val city: String?, val country: String, val line1: String?, val line2: String?, val postalCode: String?,
    val state: String?,
) : Parcelable {
    /**
     * Returns 0 because only strings are written, and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `CheckoutController$Address$State`) return false
        
        if (city != other.city) return false
        if (country != other.country) return false
        if (line1 != other.line1) return false
        if (line2 != other.line2) return false
        if (postalCode != other.postalCode) return false
        if (state != other.state) return false
        
        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in declaration order: the running value is multiplied by 31 before
        // each field is added, and a null field adds 0.
        var result = city?.hashCode() ?: 0
        result = 31 * result + country.hashCode()
        result = 31 * result + (line1?.hashCode() ?: 0)
        result = 31 * result + (line2?.hashCode() ?: 0)
        result = 31 * result + (postalCode?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "State(city=$city, country=$country, line1=$line1, line2=$line2, postalCode=$postalCode, state=$state)"
    }

    /**
     * This write order is the parcel layout. createFromParcel must read the same six strings in
     * the same order, or values shift into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.city)
        dest.writeString(this.country)
        dest.writeString(this.line1)
        dest.writeString(this.line2)
        dest.writeString(this.postalCode)
        dest.writeString(this.state)
    }

    class AddressStateCreator: Parcelable.Creator<`CheckoutController$Address$State`> {
        override fun createFromParcel(src: Parcel): `CheckoutController$Address$State` {
            return `CheckoutController$Address$State`(
                    city = src.readString(),
                    country = src.readString()!!,
                    line1 = src.readString(),
                    line2 = src.readString(),
                    postalCode = src.readString(),
                    state = src.readString(),
            )
        }

        override fun newArray(size: Int): Array<`CheckoutController$Address$State`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`CheckoutController$Address$State`> = AddressStateCreator()
    }
}
