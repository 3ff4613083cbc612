// Stand-in for the host app's HTTP request message: a command, a tag and form parameters.
package com.baidu.adp.framework.message;

import com.baidu.adp.BdUniqueId;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpMessage {
    private final int cmd;
    private BdUniqueId tag;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public HttpMessage(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public void setTag(BdUniqueId tag) {
        this.tag = tag;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
