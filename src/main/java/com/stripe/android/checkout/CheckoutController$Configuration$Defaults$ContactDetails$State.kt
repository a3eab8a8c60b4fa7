/*
 * Pairs an optional name with an optional address and makes the pair Parcelable. The address is
 * written inline after a 0/1 presence flag. On reading, the address type's CREATOR decodes it, so
 * the address layout nests directly inside this one.
 */
package com.stripe.android.checkout

import android.os.Parcel
import android.os.Parcelable

class `CheckoutController$Configuration$Defaults$ContactDetails$State`(
    val name: String?,
    val address: `CheckoutController$Address$State`?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        // An int 0 marks a missing address. A 1 means the address fields follow right after it in
        // the same parcel.
        if (this.address == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.address.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `CheckoutController$Configuration$Defaults$ContactDetails$State`) return false
        
        if (name != other.name) return false
        if (address != other.address) return false
        
        return true
    }

    override fun hashCode(): Int {
        // For example, name "A" with no address gives 65 * 31 + 0 = 2015.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (address?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "State(name=$name, address=$address)"
    }

    class ContactDetailsStateCreator: Parcelable.Creator<`CheckoutController$Configuration$Defaults$ContactDetails$State`> {
        override fun createFromParcel(src: Parcel): `CheckoutController$Configuration$Defaults$ContactDetails$State` {
            return `CheckoutController$Configuration$Defaults$ContactDetails$State`(
                    name = src.readString(),
                    address = if (src.readInt() == 0) {
                        null
                    } else {
                        `CheckoutController$Address$State`.CREATOR.createFromParcel(src)
                    },
            )
        }

        override fun newArray(size: Int): Array<`CheckoutController$Configuration$Defaults$ContactDetails$State`?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`CheckoutController$Configuration$Defaults$ContactDetails$State`> = ContactDetailsStateCreator()
    }
}
