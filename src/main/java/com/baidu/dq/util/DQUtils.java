/*
 * Static helpers for the cashier: the pay server address, device and network state, a per-install
 * client id kept in preferences, calls into a web page's JavaScript, and SMS sending. sendSms and
 * unRegisterBroadReceiver share the single static smsSentReceiver, so at most one send-status
 * receiver is registered through these methods at a time, and each new send replaces the previous
 * one.
 */
package com.baidu.dq.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.dq.dto.PaySuccessPreference;
import com.baidu.dq.util.enumeration.ResourceType;

import java.util.UUID;

/**
 * 工具类
 */
public final class DQUtils {
    /**
     * Action of the broadcast that carries the SMS send result; the receiver's filter and the
     * pending intent must use the same string.
     */
    private static final String ACTION_SMS_SENT = "com.baidu.dq.SMS_SENT";

    /** 短信发送状态接收器 */
    private static BroadcastReceiver smsSentReceiver;

    private DQUtils() {}

    /**
     * 支付服务器地址, 取系统属性 dq.pay.server
     */
    public static String getPayServer() {
        // Falls back to the built-in host when the property is unset; ExampleMain sets the
        // property before any request.
        return System.getProperty("dq.pay.server", "https://pay.baidu.com");
    }

    /**
     * Probes by loading the class; catching Throwable turns linkage errors into false as well, not
     * only ClassNotFoundException.
     */
    public static boolean isWVSuperCacheExists() {
        try {
            Class.forName("com.baidu.passport.wvsupercache.WVSuperCache");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getResourceId(Context context, ResourceType type, String name) {
        // Looks a resource up by name at run time; getIdentifier returns 0 when the name is not
        // found.
        return context.getResources().getIdentifier(name, type.getValue(), context.getPackageName());
    }

    /**
     * 设备id, 首次生成后保存, 之后不变
     */
    public static String getClientId(Context context) {
        // The id survives restarts because it lives in the dq_client preferences; clearing app
        // data produces a new one.
        SharedPreferences preferences = context.getSharedPreferences("dq_client", Context.MODE_PRIVATE);
        String clientId = preferences.getString("cuid", "");
        if (clientId.length() == 0) {
            // A random UUID with the dashes removed and upper-cased gives 32 hexadecimal
            // characters.
            clientId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            // commit writes synchronously, so the id is on disk before it is returned.
            preferences.edit().putString("cuid", clientId).commit();
        }
        return clientId;
    }

    /**
     * 调用页面的js方法, 如 javascript:name('a','b')
     */
    public static void jsCall(WebView webView, String name, String... args) {
        // Builds a javascript: URL; for example, name f with args a'b and c gives
        // javascript:f('a\'b','c').
        StringBuilder sb = new StringBuilder("javascript:").append(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Backslashes are escaped first so that the backslashes added for quotes and line
            // breaks are not doubled; a null argument becomes the text null.
            String arg = String.valueOf(args[i]).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            sb.append('\'').append(arg).append('\'');
        }
        webView.loadUrl(sb.append(')').toString());
    }

    public static boolean getAirplaneMode(Context context) {
        // AIRPLANE_MODE_ON is 1 when airplane mode is on; a missing setting reads as 0, which
        // gives false.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public static boolean hasPayRecord(Context context) {
        // Reads the stored pay status; only the exact string 1 counts, and a null status gives
        // false.
        return "1".equals(new PaySuccessPreference(context).getPayStatus());
    }

    public static String getPhoneNumber(Context context) {
        try {
            // getLine1Number can throw without phone permissions; both that case and a null number
            // give an empty string.
            String number = telephony(context).getLine1Number();
            return number == null ? "" : number;
        } catch (Throwable e) {
            L.e(e);
            return "";
        }
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager manager = telephony(context);
        // Only SIM_STATE_READY counts; absent, locked or unknown states all give false.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 发送短信, 发送状态由广播接收器处理
     */
    public static boolean sendSms(Context context, String destination, String text) {
        try {
            // Removes the receiver of a previous send first, so receivers do not pile up across
            // sends.
            unRegisterBroadReceiver(context);
            smsSentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Only a failed send is reported, by a toast; a successful send shows nothing.
                    if (getResultCode() != Activity.RESULT_OK) {
                        Toast.makeText(c, "短息发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_SMS_SENT);
            // From API 33 a receiver registered at run time must declare whether it is exported;
            // this one is registered as not exported, and the broadcast is addressed only to this
            // package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(smsSentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(smsSentReceiver, filter);
            }
            Intent sent = new Intent(ACTION_SMS_SENT).setPackage(context.getPackageName());
            // FLAG_IMMUTABLE is required for pending intents on recent Android versions; with
            // request code 0 and the same intent, every send gets the same pending intent.
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent, PendingIntent.FLAG_IMMUTABLE);
            SmsManager.getDefault().sendTextMessage(destination, null, text, sentIntent, null);
            // true means the message was handed to SmsManager, not that it was delivered; the
            // outcome arrives later on the receiver.
            return true;
        } catch (Throwable e) {
            L.e(e);
            return false;
        }
    }

    public static void unRegisterBroadReceiver(Context context) {
        if (smsSentReceiver != null) {
            try {
                // Unregistering throws for a receiver that is not registered with this context;
                // the error is logged and the field is still cleared.
                context.unregisterReceiver(smsSentReceiver);
            } catch (Throwable e) {
                L.e(e);
            }
            smsSentReceiver = null;
        }
    }
}
