package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.TbadkApplication;
import com.baidu.tieba.dqsdk.DQSdkImpl;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the stand-in server with both settings pointed at it, waiting, and opening screens. */
public final class Env {
    private Env() {}

    /** Starts the stand-in server, points both settings at it, signs in user 10001, loads the plug-in. */
    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        point(server.url());
        TbadkApplication.setCurrentAccount("10001");
        new DQSdkImpl();
        return server;
    }

    /** Asks the stand-in forum server for an order, as PayActivity does, and answers its pay_info. */
    public static org.json.JSONObject order(StandInServer server, String propsMon) throws Exception {
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("props_id", "7");
        params.put("quan_num", "2");
        params.put("props_mon", propsMon);
        // The URL is url() plus c/e/mema/buyprops, so it relies on url() ending with a slash; the
        // third argument is passed as null.
        FormPost answer = FormPost.post(server.url() + "c/e/mema/buyprops", params, null);
        // Only the pay_info object is answered; getJSONObject throws if the body lacks it or is
        // not JSON.
        return new org.json.JSONObject(answer.body).getJSONObject("pay_info");
    }

    public static void point(String base) {
        TbConfig.SERVER_ADDRESS = base;
        System.setProperty("dq.pay.server", base.substring(0, base.length() - 1));
    }

    public static void idle() {
        // Runs every task already queued on the paused main looper, such as the main.post that
        // MessageManager uses to deliver answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come from worker threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 8000 ms, idling the main looper before each check so that
        // results posted by worker threads are delivered first.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Reached only when the condition never held within the 8 seconds.
        fail("timed out");
    }

    /** The next screen the program started, opened as Android would. */
    public static Activity openNext() {
        // Takes the oldest recorded activity start and removes it from Robolectric's queue, so
        // successive calls open successive screens; with nothing started this is null and the next
        // line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // setup() drives the activity through create, start, post-create and resume and makes
            // it visible, so the screen is ready to use.
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class that is not on the test classpath becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** The recharge screen's intent, as the cashier builds it. */
    public static Intent recharge(com.baidu.dq.dto.RechargeInfo info) {
        // Carries the recharge info together with the cashier's current configuration, which start
        // sets up by loading the plug-in.
        return new Intent(RuntimeEnvironment.getApplication(), com.baidu.dq.activity.RechargeActivity.class)
                .putExtra(com.baidu.dq.activity.RechargeActivity.EXTRA_RECHARGE_INFO, info)
                .putExtra(com.baidu.dq.activity.RechargeActivity.EXTRA_DQ_CONFIGURATION, com.baidu.dq.DQCashier.getInstance().getDqConfiguration());
    }

    /** A recharge of 7.00 with 3.00 of coupons. */
    public static com.baidu.dq.dto.RechargeInfo rechargeInfo() {
        com.baidu.dq.dto.RechargeInfo info = new com.baidu.dq.dto.RechargeInfo();
        // Amounts are in hundredths: 700 and 300 give the 7.00 and 3.00 named above.
        info.balance = 300;
        info.rechargeAmount = 700;
        info.channels = "alipay,weixin";
        info.bduss = "user-bduss";
        info.orderId = "o1";
        info.goodName = "道具";
        info.wxAppId = "wx1";
        return info;
    }

    /** The web view that a screen shows. */
    public static com.baidu.dq.DQWebView webView(Activity activity) {
        // Assumes the web view is the first child of the content frame, that is, the screen set it
        // as its content view; any other layout makes the cast fail.
        return (com.baidu.dq.DQWebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The H5 page's call: prompt() with {"action":{"name":..,"params":[..]}} from a page at url. */
    public static String prompt(android.webkit.WebView view, String url, String name, String... params) throws Exception {
        // For name pay with the single param o1, the message is
        // {"action":{"name":"pay","params":["o1"]}}.
        org.json.JSONObject action = new org.json.JSONObject().put("name", name)
                .put("params", new org.json.JSONArray(java.util.Arrays.asList(params)));
        return promptRaw(view, url, new org.json.JSONObject().put("action", action).toString());
    }

    public static String promptRaw(android.webkit.WebView view, String url, String message) {
        // The receiver ignores confirm and cancel; only the string stored on the result is read
        // back.
        android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(r -> { });
        // Calls the chrome client's onJsPrompt directly, as the page's prompt() would, with an
        // empty default value; a view with no chrome client set gives a NullPointerException here.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, url, message, "", result);
        // Idling lets any work the handler posted to the main looper finish before the answer is
        // read.
        idle();
        // Null when the handler never confirmed the prompt with a string.
        return result.getStringResult();
    }

    public static final String PAY_PAGE = "https://pay.baidu.com/resource/mobile/v2_1/cashier_mob.html";

    /** A server that answers every request with one status and body, and keeps the bodies it got. */
    public static List<String> fixed(String path, int status, String body) throws Exception {
        List<String> got = new ArrayList<String>();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Bodies are added on the server's own thread, so read the list only after the
            // request's answer has come back.
            got.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which an empty answer needs,
            // whereas 0 would announce a chunked body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        point("http://127.0.0.1:" + server.getAddress().getPort() + "/" + path);
        return got;
    }
}
