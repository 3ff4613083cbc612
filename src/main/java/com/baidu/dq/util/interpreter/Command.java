/*
 * Parses a JSON string sent from a web page into an action name, a list of string parameters and a
 * callback name. The WebView is attached afterwards through setWebView, and every Interpreter
 * takes its Context from it.
 */
package com.baidu.dq.util.interpreter;

import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.dq.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command
{
    private WebView webView;
    private String action;
    private String callbackName;
    private List<String> params = new ArrayList<String>();

    public WebView getWebView() {
        return webView;
    }
    public void setWebView(WebView webView) {
        this.webView = webView;
    }
    public String getAction() {
        return action;
    }
    public List<String> getParams() {
        return params;
    }
    public String getCallbackName() {
        return callbackName;
    }
    /**
     * Returns null for an empty or null string. It also returns null for text that is not a JSON
     * object, because the constructor throws before command is assigned and the exception is only
     * logged.
     */
    public static Command parse(String str) {
        Command command = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsobj = new JSONObject(str);
                command = new Command();
                JSONObject actionObj = jsobj.optJSONObject("action");
                // Without an action object, action stays null and params stays empty. A missing
                // name becomes "" through optString.
                if (actionObj != null) {
                    command.action = actionObj.optString("name");
                    JSONArray jsParams = actionObj.optJSONArray("params");
                    if (jsParams != null) {
                        // For {"action":{"name":"toast","params":["hi",2]}}, params becomes
                        // ["hi","2"], because optString turns non-string values into text.
                        for (int i = 0; i < jsParams.length(); i++) {
                            command.params.add(jsParams.optString(i));
                        }
                    }
                }
                JSONObject callbackObj = jsobj.optJSONObject("callback");
                if (callbackObj != null) {
                    command.callbackName = callbackObj.optString("name");
                }
            } catch (JSONException e) {
                L.e(e);
            }
        }
        return command;
    }
}
