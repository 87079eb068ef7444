/*
 * Parcelable holder for a login email, an optional password and a flag for whether login follows
 * account linking. The parcel constructor must read fields in the same order writeToParcel writes
 * them.
 */
package com.jaltevio.sso.data.email

import android.os.Parcel
import android.os.Parcelable

data class LoginParams(
	val email: String,
	val password: String?,
	val redirectFromLinking: Boolean
) : Parcelable {

	constructor(parcel: Parcel) : this(
		parcel.readString().orEmpty(),
		parcel.readString(),
		parcel.readByte() != 0.toByte()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(email)
		parcel.writeString(password)
		parcel.writeByte(if (redirectFromLinking) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	class ParamsCreator : Parcelable.Creator<LoginParams> {
		override fun createFromParcel(parcel: Parcel): LoginParams {
			return LoginParams(parcel)
		}

		override fun newArray(size: Int): Array<LoginParams?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR = ParamsCreator()
	}
}
