/*
 * Parcelable holder for the function, phone and token passed between the flow's screens under one
 * bundle key. The fields are written and read back in the same order: function, phone, token.
 */
package com.dramedex.reg.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegArgs implements Parcelable {
	public RegFuncEnum func;
	public String      phone;
	public String      token;

	public RegArgs(RegFuncEnum func, String phone) {
		this.func = func;
		this.phone = phone;
	}

	/**
	 * Used after verification to add the token to the function and phone.
	 */
	public RegArgs(RegFuncEnum func, String phone, String token) {
		this(func, phone);
		this.token = token;
	}

	public RegArgs(Parcel in) {
		int tmpFunc = in.readInt();
		// -1 marks a null function; any other value indexes values(), so reordering the enum
		// constants changes what stored parcels decode to.
		this.func = tmpFunc == -1 ? null : RegFuncEnum.values()[tmpFunc];
		this.phone = in.readString();
		this.token = in.readString();
	}

	public RegFuncEnum getFunc() {
		return func;
	}

	public String getPhone() {
		return phone;
	}

	public String getToken() {
		return token;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the ordinal, or -1 for null, matching the read in the Parcel constructor.
		dest.writeInt(this.func == null ? -1 : this.func.ordinal());
		dest.writeString(this.phone);
		dest.writeString(this.token);
	}

	public static final Parcelable.Creator<RegArgs> CREATOR = new Parcelable.Creator<RegArgs>() {
		@Override
		public RegArgs createFromParcel(Parcel source) {
			return new RegArgs(source);
		}

		@Override
		public RegArgs[] newArray(int size) {
			return new RegArgs[size];
		}
	};
}
