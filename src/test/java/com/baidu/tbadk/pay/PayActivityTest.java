/*
 * Exercises PayActivity against a StandInServer. DQSdkImpl.startActivity builds the intent, and
 * the activity then posts buyprops and turns the returned order into the cashier's payment info.
 * It checks the balance with checkRemain, either pays or starts a recharge, and confirms the order
 * with getpayinfo. Tests steer the server's balance, pay status and answers, and use Env.until to
 * wait for the asynchronous requests. Every controller built through open is kept in opened and
 * destroyed in tearDown, and a test that destroys one itself also removes it from the list.
 */
package com.baidu.tbadk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.adp.framework.MessageManager;
import com.baidu.dq.DQWebView;
import com.baidu.dq.activity.PayResultActivity;
import com.baidu.dq.activity.RechargeActivity;
import com.baidu.dq.util.enumeration.EncodingType;
import com.baidu.dq.util.enumeration.SignType;
import com.baidu.tbadk.TbadkApplication;
import com.baidu.tieba.StringResources;
import com.baidu.tieba.dqsdk.DQSdkImpl;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Env;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private StandInServer server;
    private final List<ActivityController<PayActivity>> opened = new ArrayList<ActivityController<PayActivity>>();

    @Before
    public void setUp() throws Exception {
        server = Env.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<PayActivity> controller : opened) {
            controller.destroy();
        }
        server.stop();
    }

    /**
     * The arguments after the context reach the buyprops request as pay_type, props_id, quan_num,
     * is_left and props_mon. The started intent is read back from the application's shadow.
     */
    private static Intent start(android.content.Context context, String propsMon) {
        new DQSdkImpl().startActivity(context, "1", "1001", "2", "0", propsMon);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ActivityController<PayActivity> buy(String propsMon) {
        return open(start(RuntimeEnvironment.getApplication(), propsMon), null);
    }

    /**
     * Runs the activity to resumed, restoring from saved when it is given, and records the
     * controller for tearDown.
     */
    private ActivityController<PayActivity> open(Intent intent, Bundle saved) {
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent);
        opened.add(saved == null ? controller.setup() : controller.setup(saved));
        return controller;
    }

    /** Buys with the balance covering the price, confirms, and closes the result page. */
    private PayActivity buyAndPay() throws Exception {
        // 5000 is credited so the balance covers the order amount of 1000, and a confirm dialog is
        // shown instead of a recharge being started.
        server.credit(StandInServer.USER_BDUSS, 5000);
        PayActivity activity = buy("500").get();
        Env.until(() -> ShadowDialog.getLatestDialog() != null);
        // The confirm button is looked up by its resource name.
        ShadowDialog.getLatestDialog().findViewById(id("dialog_ok")).performClick();
        Env.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PayResultActivity result = (PayResultActivity) Env.openNext();
        // Back closes the result page; the caller then waits for the pay screen itself to finish.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return activity;
    }

    /**
     * Consumes the next started activity and returns its class name, or null when none is queued.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Resolves an id from its resource name through a throwaway activity's resources and package
     * name.
     */
    private static int id(String name) {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        return any.getResources().getIdentifier(name, "id", any.getPackageName());
    }

    @Test
    public void startActivityOpensPayScreenThatPostsBuyprops() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent fromActivity = start(host, "500");
        // Only the application context adds FLAG_ACTIVITY_NEW_TASK; from an activity context the
        // flag is left unset.
        assertEquals(0, fromActivity.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent fromApp = start(RuntimeEnvironment.getApplication(), "500");
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(PayActivity.class.getName(), fromApp.getComponent().getClassName());
        assertEquals("1001", fromApp.getStringExtra(DQSdkImpl.PROPS_ID));
        assertTrue(fromApp.getBooleanExtra(DQSdkImpl.IS_PAY, false));

        PayActivity activity = open(fromApp, null).get();
        // The progress bar is visible while buyprops is under way.
        assertEquals(View.VISIBLE, activity.payView.progressBar.getVisibility());
        Env.until(() -> server.requests("buyprops").size() == 1);
        Map<String, String> got = server.requests("buyprops").get(0);
        assertEquals("1", got.get("pay_type"));
        assertEquals("1001", got.get("props_id"));
        assertEquals("2", got.get("quan_num"));
        assertEquals("0", got.get("is_left"));
        assertEquals("500", got.get("props_mon"));
    }

    @Test
    public void orderBecomesThePaymentInfoThatTheCashierChecks() throws Exception {
        PayActivity activity = buy("500").get();
        Env.until(() -> server.requests("checkRemain").size() == 1);
        assertEquals(StandInServer.USER_BDUSS, server.requests("checkRemain").get(0).get("bduss"));
        // With the server's default order, the payment info carries an amount of 1000, MD5, UTF-8,
        // currency "1", the order's uid, request code 1001 and the device id.
        assertEquals(1000, activity.payInfo.payAmount);
        assertEquals(Integer.valueOf(1000), activity.payInfo.productAmount);
        assertEquals(SignType.MD5, activity.payInfo.signType);
        assertEquals(EncodingType.UTF8, activity.payInfo.charset);
        assertEquals("1", activity.payInfo.currency);
        assertEquals("10001", activity.payInfo.uid);
        assertEquals(1001, activity.payInfo.requestCode);
        assertEquals("standin-device", activity.payInfo.deviceId);

        // signMethod 2 maps to RSA and charset "2" maps to GBK, while 3 for either maps to MD5 and
        // UTF8. A numeric currency becomes its string form, and a null order gives null payment
        // info.
        JSONObject order = new JSONObject().put("signMethod", 2).put("charset", "2").put("currency", 7);
        assertEquals(SignType.RSA, activity.buildPaymentInfo(new BuypropsData.PayInfo(order)).signType);
        assertEquals(EncodingType.GBK, activity.buildPaymentInfo(new BuypropsData.PayInfo(order)).charset);
        assertEquals("7", activity.buildPaymentInfo(new BuypropsData.PayInfo(order)).currency);
        order.put("signMethod", 3).put("charset", "3");
        assertEquals(SignType.MD5, activity.buildPaymentInfo(new BuypropsData.PayInfo(order)).signType);
        assertEquals(EncodingType.UTF8, activity.buildPaymentInfo(new BuypropsData.PayInfo(order)).charset);
        assertNull(activity.buildPaymentInfo(null));
    }

    @Test
    public void errorAnswersEndThePayScreen() throws Exception {
        // A props_mon of 0 is refused with a parameter toast, and the progress bar is hidden.
        PayActivity refused = buy("0").get();
        Env.until(refused::isFinishing);
        assertEquals("道具参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, refused.payView.progressBar.getVisibility());

        // With buyprops answered by error_code 3 and an empty message, the generic network error
        // text is shown as the toast.
        Env.fixed("", 200, "{\"error_code\":3,\"error_msg\":\"\"}");
        PayActivity silent = buy("500").get();
        Env.until(silent::isFinishing);
        assertEquals(StringResources.neterror, ShadowToast.getTextOfLatestToast());

        // error_code 0 with no order also ends the screen.
        Env.fixed("", 200, "{\"error_code\":0}");
        PayActivity noOrder = buy("500").get();
        Env.until(noOrder::isFinishing);

        // With requests pointed at the missing/ path, the screen ends with the network error
        // toast, the bar hidden and no buyPropsReturn log. The log is cleared first so that only
        // this run is checked.
        Env.point(server.url() + "missing/");
        ShadowLog.clear();
        PayActivity notFound = buy("500").get();
        Env.until(notFound::isFinishing);
        assertEquals(StringResources.neterror, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, notFound.payView.progressBar.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("TiebaStatic").stream().noneMatch(l -> l.msg.startsWith("buyPropsReturn")));
    }

    @Test
    public void paidOrderIsCheckedWithGetpayinfo() throws Exception {
        PayActivity activity = buyAndPay();
        Env.until(activity::isFinishing);
        List<Map<String, String>> asked = server.requests("getpayinfo");
        assertEquals(1, asked.size());
        // getpayinfo is asked once, with a pay_id equal to the orderId of the pay request.
        assertEquals(server.requests("pay").get(0).get("orderId"), asked.get(0).get("pay_id"));
        assertEquals(StandInServer.USER_BDUSS, server.requests("pay").get(0).get("bduss"));
        // The 5000 credited, less the 1000 paid, leaves exactly 4000.
        assertEquals(0, server.balance(StandInServer.USER_BDUSS) - 4000);
    }

    @Test
    public void payStatusDecidesWhenTheScreenEnds() throws Exception {
        // Statuses 0, 1 and 3 end the screen at once. Each controller is destroyed and dropped
        // from opened, so tearDown does not destroy it a second time.
        for (int status : new int[] {0, 1, 3}) {
            ActivityController<PayActivity> controller = buy("500");
            PayActivity activity = controller.get();
            Env.until(() -> activity.payInfo != null);
            server.setPayStatus(activity.payInfo.orderId, status);
            activity.payId = activity.payInfo.orderId;
            activity.requestPayInfo();
            Env.until(activity::isFinishing);
            opened.remove(controller.destroy());
        }

        // Status 2 makes the screen wait: hasWaitedOnce is set and the screen stays open. Idling
        // the main looper for five minutes fires the delayed message, which asks getpayinfo once
        // more and then ends the screen.
        ActivityController<PayActivity> waiting = buy("500");
        PayActivity activity = waiting.get();
        Env.until(() -> activity.payInfo != null);
        server.setPayStatus(activity.payInfo.orderId, 2);
        activity.payId = activity.payInfo.orderId;
        activity.requestPayInfo();
        Env.until(() -> activity.hasWaitedOnce);
        assertFalse(activity.isFinishing());
        int asked = server.requests("getpayinfo").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Env.until(activity::isFinishing);
        assertEquals(asked + 1, server.requests("getpayinfo").size());
        opened.remove(waiting.destroy());

        PayActivity destroyed = buy("500").get();
        Env.until(() -> destroyed.payInfo != null);
        server.setPayStatus(destroyed.payInfo.orderId, 2);
        destroyed.payId = destroyed.payInfo.orderId;
        destroyed.requestPayInfo();
        Env.until(() -> destroyed.hasWaitedOnce);
        // The wait is pending on mHandler as message 1, and destroying the activity removes it.
        // The last entry in opened is this activity's controller.
        assertTrue(destroyed.mHandler.hasMessages(1));
        opened.remove(opened.get(opened.size() - 1).destroy());
        assertFalse(destroyed.mHandler.hasMessages(1));

        PayActivity unknown = buy("500").get();
        Env.until(() -> unknown.payInfo != null);
        // An order id the server does not know also ends the screen.
        unknown.payId = "no-such-order";
        unknown.requestPayInfo();
        Env.until(unknown::isFinishing);

        PayActivity noData = buy("500").get();
        // A getpayinfo response with status 200 but no data, dispatched through MessageManager,
        // finishes the screen at once.
        ResponseGetPayinfoMessage bare = new ResponseGetPayinfoMessage(1001505);
        bare.setStatusCode(200);
        MessageManager.getInstance().dispatch(bare);
        assertTrue(noData.isFinishing());
    }

    @Test
    public void rechargeResultAndBackKeyAndRecreation() throws Exception {
        ActivityController<PayActivity> controller = buy("500");
        PayActivity activity = controller.get();
        // With no credit the balance is short, so the screen starts a recharge. Other activities
        // can be started for result first, so the loop skips ahead to the RechargeActivity intent.
        Env.until(() -> server.requests("pay").size() == 1 && shadowOf(activity).peekNextStartedActivity() != null);
        Intent recharge = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (!RechargeActivity.class.getName().equals(recharge.getComponent().getClassName())) {
            recharge = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        assertEquals(1, server.requests("checkRemain").size());

        // A successful recharge retries pay with the same orderId and no new checkRemain, and then
        // opens the result page.
        server.credit(StandInServer.USER_BDUSS, 1000);
        shadowOf(activity).receiveResult(recharge, Activity.RESULT_OK, null);
        Env.until(() -> server.requests("pay").size() == 2);
        assertEquals(1, server.requests("checkRemain").size());
        assertEquals(server.requests("pay").get(0).get("orderId"), server.requests("pay").get(1).get("orderId"));
        Env.until(() -> PayResultActivity.class.getName().equals(nextScreen(activity)));

        // A cancelled recharge finishes the screen.
        shadowOf(activity).receiveResult(recharge, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        PayActivity back = buy("500").get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());

        // State saved from the first controller is used to recreate the screen, and the recreated
        // screen must not post buyprops again. The pause gives such a request time to be counted
        // if one were sent.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        int sent = server.requests("buyprops").size();
        open(controller.getIntent(), saved);
        Thread.sleep(300);
        Env.idle();
        assertEquals(sent, server.requests("buyprops").size());
    }

    @Test
    public void hostSkinChangeReachesPayView() throws Exception {
        ActivityController<PayActivity> controller = buy("500");
        // Setting the host skin type and then pausing and resuming is expected to give the pay
        // view a background that is not fully transparent.
        TbadkApplication.getInst().setSkinType(1);
        controller.pause().resume();
        assertTrue(((ColorDrawable) controller.get().payView.root.getBackground()).getAlpha() > 0);
    }
}
