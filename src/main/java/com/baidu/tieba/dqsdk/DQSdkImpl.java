/*
 * Implements the DQ SDK plugin. The constructor configures the DQ cashier singleton from the
 * application context, so initDQ has already run before the cashier is used. startActivity opens
 * PayActivity with the purchase parameters stored as string extras under this class's key
 * constants.
 */
package com.baidu.tieba.dqsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.dq.DQCashier;
import com.baidu.dq.DQConfiguration;
import com.baidu.tbadk.TbadkApplication;
import com.baidu.tbadk.pay.PayActivity;
import com.baidu.tbadk.plugins.DQSdkPlugin;

public class DQSdkImpl implements DQSdkPlugin {
    /**
     * These are the extra keys startActivity uses to pack its arguments into the PayActivity
     * intent.
     */
    public static final String IS_LEFT = "is_left";
    public static final String IS_PAY = "is_pay";
    public static final String PAY_TYPE = "pay_type";
    public static final String PROPS_ID = "props_id";
    public static final String PROPS_MON = "props_mon";
    public static final String QUAN_NUM = "quan_num";

    public DQSdkImpl() {
        initDQ(TbadkApplication.getInst().getContext());
    }

    @Override
    public void initDQ(Context context) {
        // The SDK's debug mode follows BdLog's debug mode, while the product number and WeChat ids
        // are fixed values.
        DQConfiguration configuration = new DQConfiguration.Builder(context).setProductNo("1000002").debug(BdLog.isDebugMode()).setWxAppId("WX_APP_ID_PLACEHOLDER").setWxPartnerId("WX_PARTNER_ID_PLACEHOLDER").build();
        DQCashier.getInstance().init(configuration);
    }

    @Override
    public void startActivity(Context context, String payType, String propsId, String quanNum, String isLeft, String propsMon) {
        Intent intent = new Intent(context, PayActivity.class);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(PAY_TYPE, payType);
        intent.putExtra(PROPS_ID, propsId);
        intent.putExtra(QUAN_NUM, quanNum);
        intent.putExtra(IS_LEFT, isLeft);
        intent.putExtra(PROPS_MON, propsMon);
        // Every launch through this method marks the request as a payment.
        intent.putExtra(IS_PAY, true);
        context.startActivity(intent);
    }
}
