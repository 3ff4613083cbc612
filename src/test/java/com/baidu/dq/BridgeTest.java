/*
 * Robolectric tests of DQWebView's page bridge. Each test puts a DQWebView, configured from
 * DQCashier, inside a plain activity and sends named calls through Env.prompt. It then checks the
 * returned string and the visible effect: toasts, dialogs, started intents, SMS records, and the
 * timeout and offline views. Env.start starts a StandInServer before each test, and the server is
 * stopped after it.
 */
package com.baidu.dq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.dq.widget.DQLoadingDialog;
import com.baidu.dq.widget.ProgressLoadingDialog;
import com.baidu.passport.wvsupercache.WVSuperCache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Env;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private StandInServer server;
    private Activity activity;
    private DQWebView view;

    @Before
    public void setUp() throws Exception {
        server = Env.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view gets the cashier configuration before any call is made, and then becomes the
        // activity's content.
        view = new DQWebView(activity);
        view.setDQConfiguration(DQCashier.getInstance().getDqConfiguration());
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String call(String name, String... params) throws Exception {
        // Sends the call as if it came from Env.PAY_PAGE and returns the bridge's string answer, 1
        // or 0 for yes or no.
        return Env.prompt(view, Env.PAY_PAGE, name, params);
    }

    private void noNetwork() {
        // With no active network info, DQUtils.hasActiveNetwork reports offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlyTrustedPagesReachTheInterpreters() throws Exception {
        // A call from a page other than Env.PAY_PAGE gets an empty answer and reaches no handler,
        // so no toast appears.
        assertEquals("", Env.prompt(view, "http://evil.example/page", "alert", "hi"));
        assertNull(ShadowToast.getLatestToast());
        // A body that is not JSON, or a call with no page URL, also gets an empty answer.
        assertEquals("", Env.promptRaw(view, Env.PAY_PAGE, "not json"));
        assertEquals("", Env.promptRaw(view, null, "{}"));
        call("alert", "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceStateIsAnswered() throws Exception {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Both phone permissions are granted so that getLine1Number answers instead of throwing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(telephony).setLine1Number("13800000000");
        assertEquals("13800000000", call("getPhoneNumber"));
        assertEquals("1", call("isNetwork"));
        // airMode follows Settings.Global AIRPLANE_MODE_ON, read the same way as in
        // DQUtils.getAirplaneMode.
        assertEquals("0", call("airMode"));
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEquals("1", call("airMode"));

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("0", call("isSimReady"));
        // With no SIM the send is refused and answers 0.
        assertEquals("0", call("semdSms", "10086", "CX"));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("1", call("isSimReady"));
        // A send without a message body answers 0 even when the SIM is ready.
        assertEquals("0", call("semdSms", "10086"));
        assertEquals("1", call("semdSms", "10086", "CX"));
        // The shadow SmsManager records the last text handed to it, which confirms that
        // destination and body were passed through unchanged.
        assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("CX", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        noNetwork();
        assertEquals("0", call("isNetwork"));
    }

    @Test
    public void loadingDialogsOpenAndClose() throws Exception {
        call("loading", "open", "请稍候");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof DQLoadingDialog && loading.isShowing());
        // The message text shown comes from the second argument of the open call.
        assertEquals("请稍候", ((TextView) loading.findViewById(id("dq_dialog_message"))).getText().toString());
        call("loading", "close");
        assertFalse(loading.isShowing());

        call("progressloading", "open");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressLoadingDialog && progress.isShowing());
        android.widget.ProgressBar bar = progress.findViewById(id("dq_dialog_progress"));
        // Three seconds of main-looper time give three ticks, the first one scheduled by onStart
        // one second after opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, bar.getProgress());
        call("progressloading", "close");
        assertFalse(progress.isShowing());

        call("progressloading", "open");
        Dialog full = ShadowDialog.getLatestDialog();
        android.widget.ProgressBar fullBar = full.findViewById(id("dq_dialog_progress"));
        // Running the looper past the bar's maximum lets the dialog close by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(bar.getMax() + 1));
        assertFalse(full.isShowing());
        call("progressloading", "open");
        // Opening again reuses the same dialog instance rather than building a new one.
        assertTrue(ShadowDialog.getLatestDialog() == full && full.isShowing());
        // onStart has reset the bar; one second later it reads 1 and the dialog is still showing,
        // so no tick chain from the earlier showing is still running.
        assertEquals(0, fullBar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(full.isShowing());
        assertEquals(1, fullBar.getProgress());

        boolean[] closed = {false};
        view.setOnCloseListener(() -> closed[0] = true);
        // The close call reaches the listener set on the view.
        call("close");
        assertTrue(closed[0]);
    }

    @Test
    public void linksAndPageStates() throws Exception {
        // sms and tel links are not loaded in the web view; each one starts an activity with the
        // matching intent action.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "sms:10086?body=CX");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        String page = "https://pay.baidu.com/resource/mobile/v2_1/cached.html";
        // The page file is written where WVSuperCache looks it up, so loading the page takes the
        // cache path.
        File cached = WVSuperCache.getCacheFile(page);
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), ("<html><head><link rel=\"stylesheet\" type=\"text/css\" id=\"customerCss\" href=\"\" />"
                + "</head><body>缓存</body></html>").getBytes(StandardCharsets.UTF_8));
        // The query string t=1 does not stop the cached file from being found for the page.
        view.loadUrl(page + "?t=1");
        Env.idle();
        String data = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The cached HTML is loaded as data; it keeps its body and loses the customerCss link
        // element.
        assertTrue(data.contains("缓存") && !data.contains("customerCss"));

        View timeout = new View(activity);
        view.setTimeoutView(timeout);
        view.setTimeoutMillis(1000);
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://pay.baidu.com/slow", null);
        // Two seconds pass the one-second timeout started by onPageStarted with no onPageFinished
        // call, so the timeout view is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, timeout.getVisibility());

        View offline = new View(activity);
        view.setNoNetworkView(offline);
        noNetwork();
        view.loadUrl("https://pay.baidu.com/other.html");
        Env.idle();
        // Loading a page while there is no network shows the no-network view.
        assertEquals(View.VISIBLE, offline.getVisibility());
    }

    private int id(String name) {
        // Looks an id up by name in the activity's resources; the result is 0 if the name is
        // absent.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
