// Stand-in for the wallet SDK's init callback.
package com.baidu.android.pay;

public interface InitCallBack {
    void onComplete(boolean result);
}
