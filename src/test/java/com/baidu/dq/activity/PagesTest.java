/*
 * Checks RechargeActivity, PayResultActivity and WapPayActivity in Robolectric by driving their
 * DQWebView pages with bridge prompts and key events, then reading loaded URLs, toasts, dialogs
 * and results. Result pages get their PaymentResult and callback through static setters before
 * they are built. The callback appends to events, so the order of success and failure reports can
 * be asserted. A wap pay page is built from the intent a recharge page started, and its result is
 * handed back with receiveResult, so each flow goes recharge page, wap page, recharge page. A
 * StandInServer is started for each test and also receives the back-button log requests.
 */
package com.baidu.dq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.widget.ProgressBar;

import com.baidu.dq.DQCashier;
import com.baidu.dq.DQWebView;
import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaySuccessPreference;
import com.baidu.dq.dto.RechargeInfo;
import com.baidu.dq.result.PaymentResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Env;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private StandInServer server;
    /**
     * Callback events in the order they arrive. One list spans a whole test, so later asserts
     * include the earlier entries.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = Env.start();
        // Both are static and carry over between tests: isNormal is cleared, and the wap pay gate
        // is reopened because a test can leave it closed.
        DQWebView.isNormal = null;
        WapPayActivity.setCanOpen(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a result page for the given code with a payAmount of 1000 and a balance of 300, which
     * the page shows as "10.00" and "3.00". The result and callback must be set before the page is
     * built, since they are handed over through static setters rather than the intent.
     */
    private PayResultActivity resultPage(int code) {
        PaymentResult result = new PaymentResult();
        result.setResultCode(code);
        result.payAmount = 1000;
        result.balance = 300;
        PayResultActivity.setPaymentResult(result);
        PayResultActivity.setCallback(new DQCallback<PaymentResult>() {
            @Override
            public void onSuccess(PaymentResult r) {
                events.add("success");
            }

            @Override
            public void onFailure(PaymentResult r) {
                events.add("failure");
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra(PayResultActivity.EXTRA_DQ_CONFIGURATION, DQCashier.getInstance().getDqConfiguration());
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        Env.idle();
        return page;
    }

    /**
     * A back key-down event to pass to onKeyDown.
     */
    private static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void resultPageShowsTheResultAndReportsIt() throws Exception {
        // Cleared so that isPaySuccess answers "0" until the close below sets it to "1".
        new PaySuccessPreference(RuntimeEnvironment.getApplication()).setPayStatus("");
        PayResultActivity page = resultPage(10000);
        DQWebView view = Env.webView(page);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(Env.PAY_PAGE + "?t="));
        assertEquals("0", Env.prompt(view, Env.PAY_PAGE, "isPaySuccess"));

        Env.prompt(view, Env.PAY_PAGE, "domready");
        String call = shadowOf(view).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:payResultView('{") && call.endsWith("}','支付成功')"));
        // Takes the JSON between the opening quote and the quote after the closing brace; the +1
        // keeps the brace in the substring.
        JSONObject json = new JSONObject(call.substring("javascript:payResultView('".length(), call.indexOf("}','") + 1));
        assertEquals("10.00", json.getString("pay_amount"));
        assertEquals("3.00", json.getString("balance"));
        assertEquals(10000, json.getInt("result_code"));

        // Closing a code 10000 page reports success, and a code 10001 page closed with back
        // reports failure.
        Env.prompt(view, Env.PAY_PAGE, "close");
        assertTrue(page.isFinishing());
        assertEquals(List.of("success"), events);
        assertEquals("1", Env.prompt(view, Env.PAY_PAGE, "isPaySuccess"));

        PayResultActivity failed = resultPage(10001);
        failed.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        assertEquals(List.of("success", "failure"), events);
    }

    @Test
    public void rechargePageStartsWithTheRechargeInfo() throws Exception {
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class,
                Env.recharge(Env.rechargeInfo())).setup();
        RechargeActivity page = controller.get();
        Env.idle();
        DQWebView view = Env.webView(page);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(Env.PAY_PAGE));
        // The page sets BDUSS and cuid cookies for the pay domain when it loads.
        String cookies = CookieManager.getInstance().getCookie("http://pay.baidu.com");
        assertTrue(cookies, cookies.contains("BDUSS=user-bduss") && cookies.contains("cuid="));

        Env.prompt(view, Env.PAY_PAGE, "domready");
        // init receives the recharge info fields in a fixed order, with the success text last.
        assertEquals("javascript:init('300','7.00','1000002','alipay,weixin','user-bduss','o1','道具','wx1','支付成功')",
                shadowOf(view).getLastLoadedUrl());

        // Before the page reports itself normal, back finishes the page with a cancel toast.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        assertTrue(page.isFinishing());
        assertEquals("取消充值", ShadowToast.getTextOfLatestToast());

        RechargeActivity ready = Robolectric.buildActivity(RechargeActivity.class, Env.recharge(Env.rechargeInfo())).setup().get();
        Env.idle();
        // After the page answers isnormal with "ready", back is handed to the page's back() script
        // instead of finishing. Only rechargeSuccess then finishes the page, with RESULT_OK.
        Env.prompt(Env.webView(ready), Env.PAY_PAGE, "isnormal", "ready");
        ready.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        Env.idle();
        assertEquals("javascript:back()", shadowOf(Env.webView(ready)).getLastLoadedUrl());
        assertFalse(ready.isFinishing());
        Env.prompt(Env.webView(ready), Env.PAY_PAGE, "rechargeSuccess");
        assertTrue(ready.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ready).getResultCode());

        RechargeActivity closed = Robolectric.buildActivity(RechargeActivity.class, Env.recharge(Env.rechargeInfo())).setup().get();
        Env.idle();
        // A close call from the page cancels in the same way as the early back key.
        Env.prompt(Env.webView(closed), Env.PAY_PAGE, "close");
        assertTrue(closed.isFinishing());
        assertEquals("取消充值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badRechargeInfoShowsItsMessage() {
        // Each case breaks one field of otherwise valid info. Validation happens during setup, so
        // the page is already finishing with the matching message without any idling.
        String[] texts = {"支付金额必须大于0", "充值渠道不能为空", "bduss不能为空"};
        for (int n = 0; n < 3; n++) {
            RechargeInfo info = Env.rechargeInfo();
            if (n == 0) {
                info.rechargeAmount = 0;
            } else if (n == 1) {
                info.channels = "";
            } else {
                info.bduss = null;
            }
            RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class, Env.recharge(info)).setup().get();
            assertTrue(page.isFinishing());
            assertEquals(texts[n], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wapPayPageReturnsItsResult() throws Exception {
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class, Env.recharge(Env.rechargeInfo())).setup().get();
        Env.idle();
        // The second openWapPay is ignored while a wap pay page is open, so only one activity is
        // started for result.
        Env.prompt(Env.webView(page), Env.PAY_PAGE, "openWapPay", "https://wap.example/pay?o=1");
        Env.prompt(Env.webView(page), Env.PAY_PAGE, "openWapPay", "https://wap.example/pay?o=1");
        Intent wap = shadowOf(page).getNextStartedActivityForResult().intent;
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals(WapPayActivity.class.getName(), wap.getComponent().getClassName());

        WapPayActivity wapPage = Robolectric.buildActivity(WapPayActivity.class, wap).setup().get();
        Env.idle();
        DQWebView view = Env.webView(wapPage);
        assertEquals("https://wap.example/pay?o=1", shadowOf(view).getLastLoadedUrl());
        // The progress bar is added as the web view's first child.
        assertTrue(view.getChildAt(0) instanceof ProgressBar);

        // When a page on the alipay control URL finishes loading, the wap page injects a prompt
        // script, and the answer to that prompt carries the HTML holding the result.
        String control = "http://pay.baidu.com/alipay_control.xhtml?o=1";
        shadowOf(view).getWebViewClient().onPageFinished(view, control);
        Env.idle();
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:prompt("));
        // A result of 1 finishes the wap page and reopens the gate for the next wap pay. Passing
        // its result back then finishes the recharge page with RESULT_OK.
        Env.prompt(view, control, "parseRechargeResult", "<div><result>1</result></div>");
        assertTrue(wapPage.isFinishing());
        assertTrue(WapPayActivity.getCanOpen());
        shadowOf(page).receiveResult(wap, shadowOf(wapPage).getResultCode(), shadowOf(wapPage).getResultIntent());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        RechargeActivity failing = Robolectric.buildActivity(RechargeActivity.class, Env.recharge(Env.rechargeInfo())).setup().get();
        Env.idle();
        Env.prompt(Env.webView(failing), Env.PAY_PAGE, "openWapPay", "https://wap.example/pay?o=2");
        Intent wap2 = shadowOf(failing).getNextStartedActivityForResult().intent;
        WapPayActivity wapPage2 = Robolectric.buildActivity(WapPayActivity.class, wap2).setup().get();
        // A result of 4000 still finishes the recharge page once the result is passed back, but
        // not with RESULT_OK.
        Env.prompt(Env.webView(wapPage2), control, "parseRechargeResult", "<result>4000</result>");
        shadowOf(failing).receiveResult(wap2, shadowOf(wapPage2).getResultCode(), shadowOf(wapPage2).getResultIntent());
        assertTrue(failing.isFinishing());
        assertFalse(shadowOf(failing).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void leavingWapPayAsksFirstAndCountsTheClicks() throws Exception {
        // Built directly, with only the URL and configuration extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WapPayActivity.class)
                .putExtra(WapPayActivity.EXTRA_URL, "https://wap.example/pay")
                .putExtra(WapPayActivity.EXTRA_DQ_CONFIGURATION, DQCashier.getInstance().getDqConfiguration());
        WapPayActivity page = Robolectric.buildActivity(WapPayActivity.class, intent).setup().get();
        // Back asks for confirmation, and declining only closes the dialog.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("充值尚未成功，确定放弃？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Env.idle();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        // The same dialog object is shown again, so its positive button confirms leaving, with
        // RESULT_CANCELED.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        // Log requests arrive asynchronously, one for each popup and one for each choice. The test
        // therefore waits for all four and sorts the actions before comparing.
        Env.until(() -> server.requests("log").size() == 4);
        List<String> actions = new ArrayList<String>();
        for (Map<String, String> log : server.requests("log")) {
            assertEquals("backButton", log.get("logService"));
            assertEquals("alipay", log.get("place"));
            assertEquals("1000002", log.get("productNo"));
            assertFalse(log.get("device").isEmpty());
            actions.add(log.get("action"));
        }
        actions.sort(null);
        assertEquals(List.of("cancel", "ok", "popup", "popup"), actions);
    }

    @Test
    public void screensWithoutTheirExtrasClose() {
        // Each screen is run through to destroy with no extras. All of them finish, but only
        // PayResultActivity and WapPayActivity show the parameter error toast.
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class).setup().destroy().get();
        assertTrue(result.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertTrue(Robolectric.buildActivity(RechargeActivity.class).setup().destroy().get().isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(Robolectric.buildActivity(WapPayActivity.class).setup().destroy().get().isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
