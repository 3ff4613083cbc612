/*
 * Parcelable creator that rebuilds a DQConfiguration through its parcel constructor and allocates
 * typed arrays.
 */
package com.baidu.dq;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigurationCreator implements Parcelable.Creator<DQConfiguration> {
    @Override
    public DQConfiguration createFromParcel(Parcel parcel) {
        return new DQConfiguration(parcel);
    }

    @Override
    public DQConfiguration[] newArray(int i) {
        return new DQConfiguration[i];
    }
}
