// Stand-in for the host app's interface of the DQ payment plug-in.
package com.baidu.tbadk.plugins;

import android.content.Context;

public interface DQSdkPlugin {
    void initDQ(Context context);

    void startActivity(Context context, String payType, String propsId, String quanNum, String isLeft, String propsMon);
}
