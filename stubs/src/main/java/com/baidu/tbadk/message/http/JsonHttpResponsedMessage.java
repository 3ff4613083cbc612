// Stand-in for the host app's JSON answer: reads error_code and error_msg, then hands the object on.
package com.baidu.tbadk.message.http;

import com.baidu.adp.framework.message.HttpResponsedMessage;

import org.json.JSONObject;

public abstract class JsonHttpResponsedMessage extends HttpResponsedMessage {
    public JsonHttpResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        setError(json.optInt("error_code", 0));
        setErrorString(json.optString("error_msg"));
        decodeLogicInBackGround(cmd, json);
    }

    public abstract void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception;
}
