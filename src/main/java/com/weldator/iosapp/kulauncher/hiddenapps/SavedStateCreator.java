/*
 * Recreates a LockPatternView.SavedState from a parcel, and builds typed arrays of it, for
 * Android's Parcelable machinery.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new LockPatternView.SavedState(parcel, (byte) 0);
	}

	public final Object[] newArray(int size) {
		return new LockPatternView.SavedState[size];
	}

}
