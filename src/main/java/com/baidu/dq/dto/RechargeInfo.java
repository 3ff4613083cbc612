/*
 * Carries recharge details between Android components as a Parcelable: writeToParcel flattens the
 * public fields, and CREATOR rebuilds an instance through the package-private Parcel constructor.
 */
package com.baidu.dq.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值信息
 * 
 */
public class RechargeInfo implements Parcelable {

    public RechargeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RechargeInfo> CREATOR = new Creator<RechargeInfo>() {

        @Override
        public RechargeInfo createFromParcel(Parcel source) {
            return new RechargeInfo(source);
        }

        @Override
        public RechargeInfo[] newArray(int size) {
            return new RechargeInfo[size];
        }
    };

    public int balance;
    public String channels;
    public int rechargeAmount;
    public String bduss;
    public String wxAppId;
    public String orderId;
    public String goodName;

    /**
     * Reads fields in exactly the order writeToParcel writes them (two ints, then five strings);
     * the parcel holds no field names, so reordering or adding a field on one side only shifts
     * every later value.
     */
    RechargeInfo(Parcel source) {
        balance = source.readInt();
        rechargeAmount = source.readInt();
        channels = source.readString();
        bduss = source.readString();
        orderId = source.readString();
        goodName = source.readString();
        wxAppId = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(balance);
        dest.writeInt(rechargeAmount);
        dest.writeString(channels);
        dest.writeString(bduss);
        dest.writeString(orderId);
        dest.writeString(goodName);
        dest.writeString(wxAppId);
    }

}
