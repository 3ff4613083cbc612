/*
 * Drives one props purchase end to end inside Robolectric. buyProps points TbConfig.SERVER_ADDRESS
 * and the dq.pay.server property at a local StandInServer, starts the purchase through
 * DQSdkImpl.startActivity, then for eight seconds pumps the main looper, launches each activity
 * that was asked for, and prints any new toast or dialog. The settings must be in place before the
 * plug-in classes are loaded and before startActivity, because the purchase reads them. At the end
 * it prints the requests the server recorded and stops the server.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.TbadkApplication;
import com.baidu.tieba.dqsdk.DQSdkImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The host app's part, and no more: start the stand-in servers, point the settings at them, load the
 * plug-in's classes, buy a prop, and print what the user sees. Robolectric plays Android; this loop
 * plays its activity manager, opening each screen that the plug-in starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void buyProps() throws Exception {
        StandInServer server = new StandInServer();
        TbConfig.SERVER_ADDRESS = server.url();
        // The property takes server.url() minus its last character; DQUtils.getPayServer returns
        // this value, and callers such as CashierStatsSender append paths that begin with '/'.
        System.setProperty("dq.pay.server", server.url().substring(0, server.url().length() - 1));
        TbadkApplication.setCurrentAccount("10001");
        // Class.forName runs each class's static initializer now, before the first purchase
        // request is made.
        Class.forName("com.baidu.tbadk.pay.PayActivityStatic");
        Class.forName("com.baidu.tieba.dqsdk.DQExceptionStatic");

        Application app = RuntimeEnvironment.getApplication();
        DQSdkImpl sdk = new DQSdkImpl();
        System.out.println("host: startActivity(pay_type 1, props_id 1001, quan_num 2, is_left 0, props_mon 500)");
        sdk.startActivity(app, "1", "1001", "2", "0", "500");

        Toast lastToast = null;
        Dialog lastDialog = null;
        // The loop is bounded by wall-clock time, not by an end event, so it always runs the full
        // eight seconds.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Runs pending main-thread work, including callbacks posted by background requests
            // that finished since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // Takes at most one started intent per pass and removes it from the queue, so each
            // screen is opened only once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Builds the named activity with the intent it was started with and runs it
                // through create, start and resume; asSubclass throws if the named class is not an
                // Activity.
                Activity screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("screen opened: " + screen.getClass().getSimpleName());
                shadowOf(Looper.getMainLooper()).idle();
                // The first child of the content frame is the view that the screen passed to
                // setContentView.
                View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
                if (content instanceof WebView) {
                    System.out.println("  web view loaded: " + shadowOf((WebView) content).getLastLoadedUrl());
                }
            }
            // Toasts and dialogs are compared by reference, so each new one is printed once and
            // stays silent on later passes.
            if (ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (ShadowDialog.getLatestDialog() != lastDialog) {
                lastDialog = ShadowDialog.getLatestDialog();
                System.out.println("dialog shown: " + lastDialog.getClass().getSimpleName());
            }
            // The pause lets background network threads make progress between looper passes.
            Thread.sleep(50);
        }
        System.out.println("forum server got: " + server.requests("buyprops"));
        // Prints one line per pay request the server received; the balance shown is the current
        // one, read after the loop has ended.
        for (java.util.Map<String, String> pay : server.requests("pay")) {
            System.out.println("pay server got: pay of order " + pay.get("orderId") + ", amount " + pay.get("amount")
                    + ", " + pay.get("goodsName") + "; the user's balance: " + server.balance(StandInServer.USER_BDUSS));
        }
        server.stop();
    }
}
