/*
 * Holds the payment settings that DQCashier.init stores. It is built through Builder and is
 * Parcelable so it can be passed between Android components. The parcel order is productNo,
 * clientId, a debug byte, wxAppId, wxPartnerId and customPayResultUrl, and the Parcel constructor
 * reads them back in that order. context is not part of the parcel.
 */
package com.baidu.dq;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 使用DQCashier进行支付所需要的相关配置信息.
 * 
 */
public final class DQConfiguration implements Parcelable {
    /**
     * Application Context
     */
    public Context context;
    /**
     * 用户客户端id
     */
    public String clientId;
    /**
     * 产品编号
     */
    public final String productNo;
    /**
     * 微信SDK在微信开发平台申请APP_ID
     */
    public final String wxAppId;

    /**
     * 微信支付商户id
     */
    public final String wxPartnerId;

    /**
     * 自定义支付结果页的地址
     */
    public final String customPayResultUrl;
    /**
     * DQCashier是否打印调试信息
     */
    public final boolean debug;

    /**
     * 构造器.
     * 
     * @param builder {@link Builder} 对象
     */
    private DQConfiguration(Builder builder) {
        // clientId is not copied from the builder; it stays null until the public field is
        // assigned directly.
        super();
        this.context = builder.context;
        this.productNo = builder.productNo;
        this.debug = builder.debug;
        this.wxAppId = builder.wxAppId;
        this.wxPartnerId = builder.wxPartnerId;
        this.customPayResultUrl = builder.customPayResultUrl;
    }
    

    DQConfiguration(Parcel source) {
        productNo = source.readString();
        clientId = source.readString();
        // debug is stored as one byte: 1 means true, and any other value reads back as false.
        debug = source.readByte() ==1;
        wxAppId = source.readString();
        wxPartnerId = source.readString();
        customPayResultUrl = source.readString();
    }



    /**
     * Android looks up this CREATOR field by name to rebuild instances from a Parcel.
     */
    public  static final Parcelable.Creator<DQConfiguration> CREATOR = new ConfigurationCreator();

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The write order must match the Parcel constructor exactly, or values land in the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(productNo);
        dest.writeString(clientId);
        dest.writeByte((byte)(debug ?1 : 0)); 
        dest.writeString(wxAppId);
        dest.writeString(wxPartnerId);
        dest.writeString(customPayResultUrl);
    }

    /**
     * DQConfiguration的构造器.
     */
    public static final class Builder {
        Context context;
        String productNo;
        boolean debug;
        String wxAppId;
        String wxPartnerId;
        String customPayResultUrl;

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in. A null context throws
            // NullPointerException here.
            this.context = context.getApplicationContext();
        }

        public Builder setProductNo(String productNo) {
            this.productNo = productNo;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setWxPartnerId(String wxPartnerId) {
            this.wxPartnerId = wxPartnerId;
            return this;
        }

        public DQConfiguration build() {
            return new DQConfiguration(this);
        }
    }
}
