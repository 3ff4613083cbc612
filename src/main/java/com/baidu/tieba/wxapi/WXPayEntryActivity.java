/*
 * Receives WeChat pay results and passes them on to the DQ recharge screen. onCreate and
 * onNewIntent both hand the incoming intent to a WeChat API handle built from the cashier's
 * configured app id, and that handle calls back onResp. On a pay response, onResp closes the
 * recharge progress dialog and detaches the API. It then finishes the recharge screen on success
 * or shows a toast on cancel or failure, and closes itself.
 */
package com.baidu.tieba.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.dq.DQCashier;
import com.baidu.dq.activity.RechargeActivity;
import com.baidu.dq.util.L;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * This handle is set in onCreate and reused by onNewIntent, so onCreate must run first.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.wxApi = WXAPIFactory.createWXAPI(this, DQCashier.getInstance().getDqConfiguration().wxAppId);
        this.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent consistent with the intent that was just
        // handled.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("execute", "here" + resp.getType());
        // Only pay responses are handled. For any other type, this activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RechargeActivity.instance.dismissProgressDialog();
            WXAPIFactory.createWXAPI(RechargeActivity.instance, DQCashier.getInstance().getDqConfiguration().wxAppId).detach();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only success reports RESULT_OK and finishes the recharge screen; on cancel or
                // error the recharge screen stays open.
                RechargeActivity.instance.setResult(RESULT_OK);
                RechargeActivity.instance.finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, "您取消了微信充值", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "微信充值失败:" + resp.errStr, Toast.LENGTH_LONG).show();
                L.i("weixin", resp.errStr);
            }
            finish();
        }
    }
}
