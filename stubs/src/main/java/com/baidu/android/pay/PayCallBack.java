// Stand-in for the wallet SDK's pay callback.
package com.baidu.android.pay;

public interface PayCallBack {
    boolean isPreCashier();

    boolean isHideLoadingDialog();

    void onPayResult(int resultCode, String payDesc);
}
