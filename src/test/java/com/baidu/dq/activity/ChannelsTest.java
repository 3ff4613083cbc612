/*
 * Drives the bridge calls on RechargeActivity's web page into each payment channel (AliPay, Baidu
 * wallet and WeChat) under Robolectric, with WeChat shadowed by standin.WeChat. Each channel
 * answers with whatever the test set beforehand. Each test builds a page with page(), sends a
 * named bridge call through call(), and then checks whether the page finished, its result code,
 * the latest toast and any dialogs. The interpreters' flags and the channel answers are static and
 * shared across tests, so setUp turns the flags on and tearDown puts back unpaid answers and stops
 * the server.
 */
package com.baidu.dq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.android.app.sdk.AliPay;
import com.baidu.android.pay.BaiduPay;
import com.baidu.dq.dto.PaySuccessPreference;
import com.baidu.dq.util.interpreter.AliPayInterpreter;
import com.baidu.dq.util.interpreter.BaiduWalletInterpreter;
import com.baidu.dq.util.interpreter.OpenWeixinInterpreter;
import com.baidu.dq.widget.DQLoadingDialog;
import com.baidu.tieba.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Env;
import standin.StandInServer;
import standin.WeChat;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChat.class)
public class ChannelsTest {
    /**
     * Order JSON passed to openWeixinApp. The WeChat pay test expects noncestr, timestamp,
     * prepayid, package and app_signature to come back as the PayReq's nonceStr, timeStamp,
     * prepayId, packageValue and sign.
     */
    private static final String WX_ORDER = "{\"noncestr\":\"n1\",\"timestamp\":\"t1\",\"prepayid\":\"p1\","
            + "\"package\":\"Sign=WXPay\",\"app_signature\":\"s1\"}";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Env.start();
        // The interpreter flags are static, so they are set here so that state left by one test
        // cannot block calls in the next.
        AliPayInterpreter.setEnabled(true);
        BaiduWalletInterpreter.enabled = true;
        OpenWeixinInterpreter.finish = true;
    }

    @After
    public void tearDown() {
        // The channel answers are static too, so each one goes back to an unpaid or cancelled
        // answer and no test inherits a paid one.
        AliPay.setAnswer(AliPay.UNPAID);
        BaiduPay.setAnswer(2, "未支付");
        WeChat.setAnswer(-2, "未支付");
        server.stop();
    }

    /**
     * Builds a RechargeActivity from the shared recharge info, brings it through setup to resumed,
     * and idles before a bridge call is sent.
     */
    private static RechargeActivity page() {
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class,
                Env.recharge(Env.rechargeInfo())).setup().get();
        Env.idle();
        return page;
    }

    /**
     * Sends a bridge call as a prompt coming from the pay page URL, with name as the method and
     * params as its arguments.
     */
    private static void call(RechargeActivity page, String name, String... params) throws Exception {
        Env.prompt(Env.webView(page), Env.PAY_PAGE, name, params);
    }

    /**
     * Runs one AliPay case on a fresh page. It waits until either the page has finished or AliPay
     * was called and the interpreter is enabled again. Waiting only for the call would let the
     * next case start while the flag is still off, and a disabled interpreter makes no call, as
     * the busy case below shows.
     */
    private static RechargeActivity alipay(String answer) throws Exception {
        AliPay.setAnswer(answer);
        RechargeActivity page = page();
        call(page, "openAlipayApp", "partner=1&sign=2");
        Env.until(() -> page.isFinishing() || AliPay.getCalls() > 0 && isEnabled());
        return page;
    }

    /**
     * Reads the private static enabled field by reflection, because the test only has a setter for
     * it. A missing field fails the test instead of reading as false.
     */
    private static boolean isEnabled() {
        try {
            java.lang.reflect.Field field = AliPayInterpreter.class.getDeclaredField("enabled");
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void alipayAnswerEndsTheRecharge() throws Exception {
        // Clears the saved pay status first, so the later check for "1" proves that this payment
        // wrote it.
        new PaySuccessPreference(RuntimeEnvironment.getApplication()).setPayStatus("");
        RechargeActivity paid = alipay("resultStatus={9000};memo={};result={partner=1}");
        assertEquals("partner=1&sign=2", AliPay.getLastPayInfo());
        assertTrue(paid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", new PaySuccessPreference(paid).getPayStatus());

        ShadowToast.reset();
        // A 6001 status leaves the page open with no toast, while the 4000 case below finishes the
        // page and shows the memo text as the toast.
        RechargeActivity left = alipay("resultStatus={6001};memo={用户中途取消};result={}");
        assertFalse(left.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        RechargeActivity failed = alipay("resultStatus={4000};memo={系统繁忙};result={}");
        assertTrue(failed.isFinishing());
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());

        // An empty answer still finishes the page.
        RechargeActivity empty = alipay("");
        assertEquals(10, AliPay.getCalls());
        assertTrue(empty.isFinishing());

        // With the interpreter disabled, an openAlipayApp call must not reach AliPay. The fixed
        // pause is used because there is no event to wait for when nothing should happen.
        RechargeActivity busy = page();
        AliPayInterpreter.setEnabled(false);
        AliPay.setAnswer(AliPay.UNPAID);
        call(busy, "openAlipayApp", "partner=1");
        Thread.sleep(200);
        assertEquals(0, AliPay.getCalls());
        // A call with no pay info is rejected with a parameter error toast.
        call(busy, "openAlipayApp");
        assertEquals("Failure calling AliPay App: param error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baiduWalletAnswerEndsTheRecharge() throws Exception {
        // With answer code 0, the page finishes with RESULT_OK and the success toast.
        BaiduPay.setAnswer(0, "");
        RechargeActivity paid = page();
        // The pay info is sent percent-encoded and is expected to reach BaiduPay decoded, as
        // asserted below. The tokenValue in the ext info is the bduss from the shared recharge
        // info.
        call(paid, "openBdWltApp", "goods%3D%B3%E4%D6%B5");
        assertEquals("3300000019", BaiduPay.getInstance().getInitParams().get("sp"));
        assertEquals("goods=充值", BaiduPay.getInstance().getLastPayInfo());
        assertEquals("0", BaiduPay.getInstance().getLastExtInfo().get("userType"));
        assertEquals("user-bduss", BaiduPay.getInstance().getLastExtInfo().get("tokenValue"));
        assertTrue(paid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // The enabled flag must stay on after every answer, so that a later call on the same page
        // still goes through; the code 5 case relies on this.
        assertTrue(BaiduWalletInterpreter.enabled);

        ShadowToast.reset();
        BaiduPay.setAnswer(2, "取消");
        RechargeActivity left = page();
        call(left, "openBdWltApp", "goods");
        assertFalse(left.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(BaiduWalletInterpreter.enabled);

        // The same page is reused: after a cancel it stays open, and a code 5 answer then finishes
        // it with the answer's message as the toast.
        BaiduPay.setAnswer(5, "余额不足");
        call(left, "openBdWltApp", "goods");
        assertTrue(left.isFinishing());
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(BaiduWalletInterpreter.enabled);
    }

    @Test
    public void weixinMissingOrTooOldIsReported() throws Exception {
        // No WeChat package is installed yet, so openWeixinApp asks whether to go to the download
        // page.
        RechargeActivity page = page();
        call(page, "openWeixinApp", WX_ORDER);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到系统未安装微信，转到下载页？", shadowOf(ask).getMessage().toString());
        // Declining shows a not-installed toast. The finish flag is checked to stay on after each
        // way of leaving the dialog.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Env.idle();
        assertEquals("未成功安装，不能使用微信完成支付", ShadowToast.getTextOfLatestToast());
        assertTrue(OpenWeixinInterpreter.finish);

        call(page, "openWeixinApp", WX_ORDER);
        // Backing out of the dialog is a second way of declining.
        ShadowDialog.getLatestDialog().onBackPressed();
        Env.idle();
        assertTrue(OpenWeixinInterpreter.finish);

        call(page, "openWeixinApp", WX_ORDER);
        // The loading dialog is shown before the alert, so it is second to last among the shown
        // dialogs. Accepting the alert opens the download URL and dismisses the loading dialog.
        Dialog loading = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue(loading instanceof DQLoadingDialog && loading.isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.idle();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals("http://weixin.qq.com", download.getDataString());
        assertFalse(loading.isShowing());

        // A version code one below Build.PAY_SUPPORTED_SDK_INT is rejected with an upgrade toast
        // and starts nothing. The pay test installs exactly that version, which is accepted.
        install(Build.PAY_SUPPORTED_SDK_INT - 1);
        call(page, "openWeixinApp", WX_ORDER);
        assertEquals("微信版本过低，请先升级微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void weixinPayAnswerComesBackToTheEntryActivity() throws Exception {
        install(Build.PAY_SUPPORTED_SDK_INT);
        WeChat.setAnswer(0, "");
        RechargeActivity paid = page();
        call(paid, "openWeixinApp", WX_ORDER);
        // The PayReq takes its app and partner ids from configuration and every other field from
        // WX_ORDER.
        PayReq request = (PayReq) WeChat.getLastRequest();
        assertEquals("WX_APP_ID_PLACEHOLDER", request.appId);
        assertEquals("WX_PARTNER_ID_PLACEHOLDER", request.partnerId);
        assertEquals("n1", request.nonceStr);
        assertEquals("t1", request.timeStamp);
        assertEquals("p1", request.prepayId);
        assertEquals("Sign=WXPay", request.packageValue);
        assertEquals("s1", request.sign);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Opening the WXPayEntryActivity started by the pay answer delivers the result. A code 0
        // answer finishes both the entry activity and the recharge page and hides the loading
        // dialog.
        WXPayEntryActivity entry = answer();
        assertTrue(entry.isFinishing() && paid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        assertFalse(loading.isShowing());

        WeChat.setAnswer(-2, "");
        call(page(), "openWeixinApp", WX_ORDER);
        answer();
        assertEquals("您取消了微信充值", ShadowToast.getTextOfLatestToast());

        // A -1 answer puts its message into a failure toast and, unlike a cancel, keeps the
        // recharge page open.
        WeChat.setAnswer(-1, "签名错误");
        RechargeActivity failed = page();
        call(failed, "openWeixinApp", WX_ORDER);
        answer();
        assertEquals("微信充值失败:签名错误", ShadowToast.getTextOfLatestToast());
        assertFalse(failed.isFinishing());

        // An entry intent whose wx_type extra is 1 does not finish the entry activity.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra("wx_type", 1);
        assertFalse(Robolectric.buildActivity(WXPayEntryActivity.class, other).setup().get().isFinishing());
    }

    /**
     * Opens the next started activity, which is expected to be the WXPayEntryActivity started by
     * the pay answer.
     */
    private static WXPayEntryActivity answer() {
        return (WXPayEntryActivity) Env.openNext();
    }

    /**
     * Registers a WeChat package with the given version code in Robolectric's package manager, so
     * that the installed and version checks see it.
     */
    private static void install(long versionCode) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WeChat.PACKAGE;
        wechat.setLongVersionCode(versionCode);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }
}
