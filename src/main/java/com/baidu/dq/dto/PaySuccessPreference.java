/*
 * Keeps one payment-status string in a private shared-preferences file so it survives process
 * restarts; the getter and the setter both use the same "payStatus" key.
 */
package com.baidu.dq.dto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：支付状态的保存
 * 
 */
public class PaySuccessPreference {

    private static final String PREFERENCES_NAME = "is_success_pay";
    private SharedPreferences preferences;
    private Context context;

    public PaySuccessPreference(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取支付状态
     * 
     */
    public String getPayStatus() {
        // Returns an empty string, not null, when no status has been saved yet.
        return preferences.getString("payStatus", "");
    }

    /**
     * 设置支付状态
     * 
     */
    public void setPayStatus(String payStatus) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("payStatus", payStatus);
        editor.commit();
    }

}
