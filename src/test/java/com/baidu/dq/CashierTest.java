/*
 * Robolectric tests of DQCashier.pay and payAfterRecharge against a StandInServer. Each test
 * builds a PaymentInfo from an order the server issues, pays, and waits with Env.until for a
 * callback or a dialog. It then checks the callback's event sequence, the dialogs shown, the
 * activities started and what the server received. Recorder logs each callback as a string in
 * arrival order, so assertions check both which callbacks ran and their order. The last test
 * checks result messages and Parcel round trips without making any payment.
 */
package com.baidu.dq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.dq.activity.PayResultActivity;
import com.baidu.dq.activity.RechargeActivity;
import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaymentInfo;
import com.baidu.dq.dto.RechargeInfo;
import com.baidu.dq.result.PaymentResult;
import com.baidu.dq.result.RechargeResult;
import com.baidu.dq.util.enumeration.EncodingType;
import com.baidu.dq.util.enumeration.SignType;
import com.baidu.dq.widget.ChargeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.Env;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private StandInServer server;
    private Activity activity;
    private Recorder callback;

    /**
     * Each event records the result code next to its kind, for example error -101, and last keeps
     * the most recent result so its message can be read.
     */
    static class Recorder extends DQCallback<PaymentResult> {
        final List<String> events = new ArrayList<String>();
        PaymentResult last;

        @Override
        public void onComplete() {
            events.add("complete");
        }

        @Override
        public void onError(PaymentResult result) {
            events.add("error " + result.getResultCode());
            last = result;
        }

        @Override
        public void onFailure(PaymentResult result) {
            events.add("failure " + result.getResultCode());
            last = result;
        }

        @Override
        public void onSuccess(PaymentResult result) {
            events.add("success " + result.getResultCode());
            last = result;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Env.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        callback = new Recorder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Copies the server's order into a PaymentInfo. propsMon 500 leads to an amount of 1000, as
     * payRequestCarriesTheOrder checks, and requestCode 1001 is the code later expected on the
     * recharge screen.
     */
    private PaymentInfo info(String propsMon) throws Exception {
        JSONObject order = Env.order(server, propsMon);
        PaymentInfo info = new PaymentInfo();
        info.orderId = order.getString("orderId");
        info.goodsName = order.getString("goodsName");
        info.returnUrl = order.getString("returnUrl");
        info.payAmount = order.getInt("amount");
        info.sign = order.getString("sign");
        info.deviceId = order.getString("device");
        info.version = order.getString("version");
        info.securityTimeStamp = order.getString("securityTimeStamp");
        // productAmount stays null, which the cashier accepts; setting it to 0 is rejected in the
        // test below.
        info.currency = "1";
        info.uid = "10001";
        info.bduss = order.getString("bduss");
        info.requestCode = 1001;
        return info;
    }

    private void pay(PaymentInfo info) throws Exception {
        DQCashier.getInstance().pay(activity, info, callback);
    }

    @Test
    public void badPaymentInfoIsRefusedWithItsCode() throws Exception {
        // Each lambda breaks one field of an otherwise good order, and codes and texts follow the
        // same order, so fault n must give code n and text n.
        List<Consumer<PaymentInfo>> faults = List.of(i -> i.orderId = "", i -> i.goodsName = null, i -> i.returnUrl = "",
                i -> i.payAmount = 0, i -> i.productAmount = 0, i -> i.sign = "", i -> i.deviceId = "",
                i -> i.version = "", i -> i.securityTimeStamp = "", i -> i.currency = "", i -> i.uid = "", i -> i.bduss = "");
        // The codes do not follow field order: the device id gives -109 and uid gives -107.
        int[] codes = {-101, -102, -103, -104, -105, -106, -109, -110, -111, -112, -107, -108};
        String[] texts = {"订单编号不能为空", "商品名称不能为空", "通知地址不能为空", "订单金额必须大于0", "虚拟币金额必须大于0",
                "MD5签名不能为空", "设备号不能为空", "接口版本号不能为空", "时间戳不能为空", "币种不能为空", "uid不能为空", "bduss不能为空"};
        for (int n = 0; n < codes.length; n++) {
            PaymentInfo info = info("500");
            faults.get(n).accept(info);
            // A new Recorder for each case keeps each case's events apart.
            callback = new Recorder();
            pay(info);
            // A refused order reports complete first and then the error, with no success or
            // failure.
            assertEquals(List.of("complete", "error " + codes[n]), callback.events);
            assertEquals(texts[n], callback.last.getResultMsg());
        }
        PaymentInfo afterRecharge = info("500");
        afterRecharge.orderId = null;
        callback = new Recorder();
        DQCashier.getInstance().payAfterRecharge(activity, afterRecharge, callback);
        // payAfterRecharge runs the same field checks, and null counts as empty.
        assertEquals(List.of("complete", "error -101"), callback.events);

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        callback = new Recorder();
        pay(info("500"));
        // With no network the order is refused with -200 before any request is made.
        assertEquals(List.of("complete", "error -200"), callback.events);
        assertEquals("网络不可用，请稍后再试", callback.last.getResultMsg());
        // The wait and the looper run give any late background request time to arrive, so the
        // empty request lists prove that none was sent.
        Thread.sleep(200);
        Env.idle();
        assertTrue(server.requests("checkRemain").isEmpty() && server.requests("pay").isEmpty());

        // A null activity, info or callback throws IllegalArgumentException at once instead of
        // being reported through the callback.
        for (Runnable call : List.<Runnable>of(() -> DQCashier.getInstance().pay(null, new PaymentInfo(), callback),
                () -> DQCashier.getInstance().pay(activity, null, callback),
                () -> DQCashier.getInstance().pay(activity, new PaymentInfo(), null))) {
            try {
                call.run();
                fail("no exception");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void balanceCoveringThePriceAsksForConfirmation() throws Exception {
        // A balance of 2000 covers the 1000 price of a 500 order, so a confirmation dialog appears
        // instead of an immediate payment.
        server.credit(StandInServer.USER_BDUSS, 2000);
        PaymentInfo info = info("500");
        pay(info);
        Env.until(() -> ShadowDialog.getLatestDialog() instanceof ChargeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(info.goodsName, text(dialog, "name_value"));
        // Amounts are shown divided by 100 with one decimal: the price 1000 becomes 10.0 and the
        // balance 2000 becomes 20.0.
        assertEquals("10.0点券", text(dialog, "price_value"));
        assertEquals("20.0点券", text(dialog, "balance_value"));
        // The balance check is sent with the order's bduss.
        assertEquals(StandInServer.USER_BDUSS, server.requests("checkRemain").get(0).get("bduss"));

        dialog.findViewById(id("dialog_cancel")).performClick();
        assertFalse(dialog.isShowing());
        // Cancel gives only failure -1 with the message 取消, no complete event, and no pay request.
        assertEquals(List.of("failure -1"), callback.events);
        assertEquals("取消", callback.last.getResultMsg());
        assertTrue(server.requests("pay").isEmpty());

        callback = new Recorder();
        pay(info);
        // The second payment builds a new dialog instance.
        Env.until(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(id("dialog_ok")).performClick();
        assertFalse(again.isShowing());
        Env.until(() -> callback.events.contains("complete"));
        // Confirming sends exactly one pay request and, once complete arrives, starts
        // PayResultActivity carrying the configuration.
        assertEquals(1, server.requests("pay").size());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1000002", ((DQConfiguration) result.getParcelableExtra(PayResultActivity.EXTRA_DQ_CONFIGURATION)).productNo);
        // 2000 less the 1000 paid leaves 1000 on the server.
        assertEquals(1000, server.balance(StandInServer.USER_BDUSS));
    }

    @Test
    public void backOnTheChargeDialogCancelsThatOrderOnly() throws Exception {
        server.credit(StandInServer.USER_BDUSS, 2000);
        pay(info("500"));
        Env.until(() -> ShadowDialog.getLatestDialog() instanceof ChargeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A full back press is a down event followed by an up event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Env.idle();
        assertFalse(dialog.isShowing());
        // Back counts as a cancel and gives the same result as the cancel button.
        assertEquals(List.of("failure -1"), callback.events);
        assertEquals("取消", callback.last.getResultMsg());

        // A 300 order straight afterwards checks that the new dialog shows the new order, not the
        // cancelled one: 300 gives an amount of 600, shown as 6.0.
        PaymentInfo next = info("300");
        next.goodsName = "道具8 x3";
        callback = new Recorder();
        pay(next);
        Env.until(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("道具8 x3", text(again, "name_value"));
        assertEquals("6.0点券", text(again, "price_value"));
        // There is still no pay request, because neither order was confirmed.
        assertTrue(server.requests("pay").isEmpty());
        // The dialog is cancelled so none is left open.
        again.findViewById(id("dialog_cancel")).performClick();
    }

    @Test
    public void lowBalanceOrUnreadableBalancePaysAtOnce() throws Exception {
        PaymentInfo expired = info("500");
        // The server does not accept this bduss, so the balance check fails and only error 0 with
        // 登录状态异常 arrives, with no complete event.
        expired.bduss = "expired";
        pay(expired);
        Env.until(() -> !callback.events.isEmpty());
        assertEquals(List.of("error 0"), callback.events);
        assertEquals("登录状态异常", callback.last.getResultMsg());

        callback = new Recorder();
        // 300 is below the price of 1000, so no dialog opens; the recharge screen is started for a
        // result instead.
        server.credit(StandInServer.USER_BDUSS, 300);
        PaymentInfo info = info("500");
        pay(info);
        Env.until(() -> callback.events.contains("complete"));
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.IntentForResult recharge = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
        // The request code is the PaymentInfo's requestCode, 1001.
        assertEquals(1001, recharge.requestCode);
        RechargeInfo rechargeInfo = recharge.intent.getParcelableExtra(RechargeActivity.EXTRA_RECHARGE_INFO);
        // The recharge amount is the shortfall: 1000 minus 300 gives 700.
        assertEquals(700, rechargeInfo.rechargeAmount);
        assertEquals(300, rechargeInfo.balance);
        assertEquals(StandInServer.CHANNELS, rechargeInfo.channels);
        assertEquals(info.bduss, rechargeInfo.bduss);
        assertEquals(info.orderId, rechargeInfo.orderId);
        assertEquals(info.goodsName, rechargeInfo.goodName);
        // wxAppId comes from the cashier configuration, not from the order.
        assertEquals("WX_APP_ID_PLACEHOLDER", rechargeInfo.wxAppId);

        // Env.fixed returns a list that, by the check below, holds two entries once this payment
        // ends; the body served is not a number, so the balance cannot be read.
        List<String> got = Env.fixed("", 200, "not a number");
        callback = new Recorder();
        pay(info);
        Env.until(() -> !callback.events.isEmpty());
        assertEquals(2, got.size());
        // An unreadable balance ends with complete and then error -9999.
        assertEquals(List.of("complete", "error -9999"), callback.events);

        Env.fixed("", 200, "");
        callback = new Recorder();
        // With an empty body served, payAfterRecharge also ends with complete and error -9999.
        DQCashier.getInstance().payAfterRecharge(activity, info, callback);
        Env.until(() -> !callback.events.isEmpty());
        assertEquals(List.of("complete", "error -9999"), callback.events);

        // The cashier is pointed through Env.point at the stopped server's address, and the
        // unreachable server ends the payment with -9999 as well.
        server.stop();
        Env.point(server.url());
        callback = new Recorder();
        pay(info);
        Env.until(() -> !callback.events.isEmpty());
        assertEquals(List.of("complete", "error -9999"), callback.events);
    }

    @Test
    public void payRequestCarriesTheOrder() throws Exception {
        PaymentInfo info = info("500");
        // payAfterRecharge sends the pay request at once without a balance check, which the empty
        // checkRemain list confirms.
        DQCashier.getInstance().payAfterRecharge(activity, info, callback);
        Env.until(() -> server.requests("pay").size() == 1);
        Map<String, String> sent = server.requests("pay").get(0);
        assertEquals("1000002", sent.get("productNo"));
        assertEquals(info.orderId, sent.get("orderId"));
        // The amount 1000 is the payAmount of the 500 order.
        assertEquals("1000", sent.get("amount"));
        assertEquals(info.sign, sent.get("sign"));
        // With signType and charset unset, signMethod and charset are sent as 1, and isMonth and
        // needCheck are sent as 0 from their int defaults.
        assertEquals("1", sent.get("signMethod"));
        assertEquals("1", sent.get("charset"));
        assertEquals("0", sent.get("isMonth"));
        assertEquals("0", sent.get("needCheck"));
        // A null clientIp and a null productAmount are left out of the request rather than sent
        // empty.
        assertFalse(sent.containsKey("clientIp") || sent.containsKey("productAmount"));
        // The User-Agent joins tpl:, the productNo and the SDK tag.
        assertEquals("tpl:1000002;dq_cashier_sdk_android_v1.2.0", sent.get("User-Agent"));
        assertTrue(server.requests("checkRemain").isEmpty());

        info.signType = SignType.RSA;
        info.charset = EncodingType.GBK;
        info.clientIp = "10.1.2.3";
        info.productAmount = 1200;
        DQCashier.getInstance().payAfterRecharge(activity, info, callback);
        Env.until(() -> server.requests("pay").size() == 2);
        sent = server.requests("pay").get(1);
        // RSA maps to signMethod 2, and GBK maps to charset 2.
        assertEquals("2", sent.get("signMethod"));
        assertEquals("2", sent.get("charset"));
        assertEquals("10.1.2.3", sent.get("clientIp"));
        assertEquals("1200", sent.get("productAmount"));
    }

    @Test
    public void resultsKeepTheirFieldsAndMessages() throws Exception {
        PaymentResult result = new PaymentResult();
        result.setResultCode(10000);
        result.payAmount = 1000;
        result.orderId = "o1";
        result.orderStatus = 1;
        result.productAmount = 1200;
        result.timeStamp = 5L;
        result.sign = "s";
        result.balance = 300;
        result.channels = "alipay";
        result.presetAmount = "10,50";
        result.goodsName = "g";
        result.payTime = 6L;
        // Checks the toJSON and fromJSON round trip: the second toJSON must match the first
        // exactly.
        PaymentResult back = PaymentResult.fromJSON(result.toJSON());
        assertEquals(result.toJSON(), back.toJSON());
        // A result with no message set takes one from its code: 10000 reads as 成功.
        assertEquals("成功", back.getResultMsg());

        // An empty JSON object gives code -9999 and the minimum value for each number field.
        PaymentResult empty = PaymentResult.fromJSON("{}");
        assertEquals(-9999, empty.getResultCode());
        assertEquals(Integer.MIN_VALUE, empty.payAmount);
        // A fresh result's productAmount comes back from JSON as Integer.MIN_VALUE.
        assertEquals(Integer.valueOf(Integer.MIN_VALUE), PaymentResult.fromJSON(new PaymentResult().toJSON()).productAmount);
        assertEquals(Long.valueOf(Long.MIN_VALUE), empty.payTime);

        PaymentResult message = new PaymentResult();
        message.setResultCode(10010);
        assertEquals("账号余额不足", message.getResultMsg());
        message.setResultCode(PaymentResult.RESULT_CODE_TRANSACTION_FINISHED);
        assertEquals("交易结束", message.getResultMsg());
        // A message set explicitly overrides the code's message; setting it to null goes back to
        // the code's message.
        message.setResultMsg("自定义");
        assertEquals("自定义", message.getResultMsg());
        message.setResultMsg(null);
        message.setResultCode(12345);
        // A code with no entry of its own gets the network error text.
        assertEquals("网络异常，请稍后再试", message.getResultMsg());

        RechargeResult recharge = new RechargeResult();
        recharge.setResultCode(-101);
        // RechargeResult has its own table: here -101 means empty preset amounts, whereas for
        // PaymentResult it means an empty order id.
        assertEquals("预设充值金额不能为空", recharge.getResultMsg());
        recharge.setResultCode(1);
        assertEquals("充值成功", recharge.getResultMsg());

        DQConfiguration configuration = DQCashier.getInstance().getDqConfiguration();
        configuration.clientId = "cuid";
        Parcel parcel = Parcel.obtain();
        configuration.writeToParcel(parcel, 0);
        // Writing advances the parcel's position, so the position is reset to 0 before reading.
        parcel.setDataPosition(0);
        // The copy must keep productNo, clientId, both wx ids and debug.
        DQConfiguration copy = DQConfiguration.CREATOR.createFromParcel(parcel);
        assertEquals(List.of(configuration.productNo, "cuid", configuration.wxAppId, configuration.wxPartnerId),
                List.of(copy.productNo, copy.clientId, copy.wxAppId, copy.wxPartnerId));
        assertEquals(configuration.debug, copy.debug);

        // RechargeInfo gets the same round trip, checked over seven fields.
        RechargeInfo info = Env.rechargeInfo();
        parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RechargeInfo infoCopy = RechargeInfo.CREATOR.createFromParcel(parcel);
        assertEquals(List.of(info.balance, info.rechargeAmount, info.channels, info.bduss, info.orderId, info.goodName,
                info.wxAppId), List.of(infoCopy.balance, infoCopy.rechargeAmount,
                infoCopy.channels, infoCopy.bduss, infoCopy.orderId, infoCopy.goodName, infoCopy.wxAppId));
    }

    private String text(Dialog dialog, String name) {
        // Reads a dialog's TextView by resource name, such as name_value or price_value.
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
