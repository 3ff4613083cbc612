package com.baidu.tieba.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.a.a.b.g.a;
import com.a.a.b.g.b;
import com.a.a.b.g.c;
import com.baidu.dq.DQCashier;
import com.baidu.dq.activity.RechargeActivity;
import com.baidu.dq.util.L;

public class WXPayEntryActivity extends Activity implements b {
    private a wxApi;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The app id is read from the cashier configuration, so DQCashier must be initialised
        // before this activity is created.
        this.wxApi = c.M(this, DQCashier.getInstance().getDqConfiguration().wxAppId);
        this.wxApi.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent once the activity is reused.
        setIntent(intent);
        this.wxApi.a(intent, this);
    }

    @Override
    public void a(com.a.a.b.d.a req) {
    }

    @Override
    public void a(com.a.a.b.d.b resp) {
        Log.d("execute", "here" + resp.getType());
        // Only type 5 responses are handled. For any other type, this activity stays open.
        if (resp.getType() == 5) {
            RechargeActivity.instance.dismissProgressDialog();
            c.M(RechargeActivity.instance, DQCashier.getInstance().getDqConfiguration().wxAppId).detach();
            // 0 counts as success and -2 as a user cancel. Any other code shows its error text.
            if (resp.errCode == 0) {
                RechargeActivity.instance.setResult(-1);
                RechargeActivity.instance.finish();
            } else if (resp.errCode == -2) {
                Toast.makeText(this, "您取消了微信充值", 1).show();
            } else {
                Toast.makeText(this, "微信充值失败:" + resp.czP, 1).show();
                L.i("weixin", resp.czP);
            }
            finish();
        }
    }
}
